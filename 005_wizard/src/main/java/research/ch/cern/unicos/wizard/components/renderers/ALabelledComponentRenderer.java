package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Layout shared by the renderers of the components shown as a text label followed by a widget.
 * 
 */
public abstract class ALabelledComponentRenderer extends AComponentRenderer {

    /**
     * Adds the text label at the component's grid position, the widget after it and the trailing components (buttons,
     * validation label) after the widget, one cell each.
     * 
     * @param panel Component panel
     * @param component Component
     * @param textLabel Text label of the component
     * @param swingComponent Component swing object
     * @param fill Fill of the swing object
     * @param trailing Components following the swing object
     */
    protected void addLabelledComponentToPanel(WizardGroupPanel panel, Component component, JLabel textLabel, JComponent swingComponent, int fill,
            JComponent... trailing) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = component.getLabelInsets();
        constraints.gridx = component.getGridX();
        constraints.gridy = component.getGridY();
        constraints.gridwidth = component.getLabelGridWidth();
        constraints.gridheight = component.getLabelGridHeight();
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(textLabel, constraints);

        constraints.gridx += constraints.gridwidth;
        constraints.insets = component.getSwingComponentInsets();
        constraints.gridwidth = component.getGridWidth();
        constraints.gridheight = component.getGridHeight();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        constraints.fill = fill;
        panel.add(swingComponent, constraints);

        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = GridBagConstraints.NONE;
        for (JComponent next : trailing) {
            constraints.gridx += constraints.gridwidth;
            constraints.gridwidth = 1;
            panel.add(next, constraints);
        }
    }
}
