/*
 * Wraps a Label in a JLabel carrying its text, icon and horizontal alignment, sized from the label
 * width and height. It then registers the label with the group panel as a component whose data is
 * always valid, and places the label stretched horizontally.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Label;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link Label} renderer: a static text with an optional icon.
 * 
 */
public class LabelRenderer extends AComponentRenderer implements IComponentRenderer<Label> {

    @Override
    public void render(WizardGroupPanel panel, Label component) {
        JLabel label = new JLabel(component.getLabel(), component.getIcon(), component.getLabelHorizontalAlignment());
        label.setPreferredSize(new Dimension(component.getLabelWidth(), component.getLabelHeight()));
        component.setSwingComponent(label);

        // Always valid
        panel.addComponent(component);
        // The panel listens before setDataValid(true) runs, so the panel is there to hear the
        // valid state the label reports.
        component.addPropertyChangeListener("dataValid", panel);
        component.setDataValid(true);
        addComponentToPanel(panel, component, label, GridBagConstraints.HORIZONTAL);
    }
}
