/*
 * Renders a ProgressBar as a label plus a JProgressBar sized from the component width and height.
 * It keeps both Swing parts on the component, registers it with the group panel as always valid,
 * and places the label and bar stretched horizontally.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link ProgressBar} renderer
 * 
 */
public class ProgressBarRenderer extends ALabelledComponentRenderer implements IComponentRenderer<ProgressBar> {

    @Override
    public void render(WizardGroupPanel panel, ProgressBar component) {
        JLabel textLabel = getTextLabel(component);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        component.setSwingComponent(progressBar);
        component.setTextLabel(textLabel);

        // The component is registered and the panel listens before the valid state is set, so the
        // panel hears it.
        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        component.setDataValid(true);
        // Placement comes last, once the component already holds both its Swing parts.
        addLabelledComponentToPanel(panel, component, textLabel, progressBar, GridBagConstraints.HORIZONTAL);
    }
}
