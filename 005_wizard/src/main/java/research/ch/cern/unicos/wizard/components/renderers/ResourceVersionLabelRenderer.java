/*
 * Renders a ResourceVersionLabel as a text label followed by an empty value JLabel on the same
 * grid row of the wizard panel. One GridBagConstraints object is reused for both, so the second
 * placement inherits whatever the first did not reset.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.ResourceVersionLabel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link ResourceVersionLabel} renderer
 * 
 */
public class ResourceVersionLabelRenderer extends AComponentRenderer implements IComponentRenderer<ResourceVersionLabel> {

    @Override
    public void render(WizardGroupPanel panel, ResourceVersionLabel component) {

        // These grid coordinates position the text label; the value label is placed relative to
        // them.
        int colNumber = component.getGridX();
        int rowNumber = component.getGridY();

        // Create the label.

        JLabel textLabel = getTextLabel(component);
        // Register the component with the panel.
        panel.addComponent(component);

        // The value label is created without text and is capped at the component's width and
        // height.
        JLabel resourceVersionLabel = new JLabel();
        resourceVersionLabel.setMaximumSize(new Dimension(component.getWidth(), component.getHeight()));
        component.setSwingComponent(resourceVersionLabel);
        component.setTextLabel(textLabel);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = component.getLabelInsets();
        constraints.gridx = colNumber;
        constraints.gridy = rowNumber;
        constraints.gridwidth = component.getLabelGridWidth();
        constraints.gridheight = component.getLabelGridHeight();
        panel.add(textLabel, constraints);

        // The value label starts right after the text label's span, e.g. gridX 1 with a label
        // width of 2 puts it at column 3. The gridheight stays the label's height because it is
        // not reset.
        constraints.gridx += constraints.gridwidth;
        constraints.gridwidth = component.getGridWidth();
        constraints.insets = component.getSwingComponentInsets();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        // Only this second cell gets weights, so any extra panel space goes to the value label and
        // not to the text label.
        panel.add(resourceVersionLabel, constraints);

    }

}
