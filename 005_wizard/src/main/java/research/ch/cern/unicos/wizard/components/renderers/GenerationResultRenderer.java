/*
 * Shows a generation result as a text label followed by a plain label sized from the component.
 * The component is marked valid at once, since it takes no input that could fail.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link GenerationResult} renderer: a label showing the outcome of the last generation.
 * 
 */
public class GenerationResultRenderer extends ALabelledComponentRenderer implements IComponentRenderer<GenerationResult> {

    @Override
    public void render(WizardGroupPanel panel, GenerationResult component) {
        JLabel textLabel = getTextLabel(component);
        JLabel resultLabel = new JLabel();
        resultLabel.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        component.setSwingComponent(resultLabel);
        component.setTextLabel(textLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        // Set after the dataValid listener is added, so the panel is told the component is valid.
        component.setDataValid(true);
        addLabelledComponentToPanel(panel, component, textLabel, resultLabel, GridBagConstraints.HORIZONTAL);
    }
}
