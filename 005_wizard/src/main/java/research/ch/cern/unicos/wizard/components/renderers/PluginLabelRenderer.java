/*
 * Shows a PluginLabel as a plain JLabel with an optional icon and adds it to the wizard panel. The
 * label is reported as valid as soon as it is rendered.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.PluginLabel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link PluginLabel} renderer
 * 
 */
public class PluginLabelRenderer extends AComponentRenderer implements IComponentRenderer<PluginLabel> {

    @Override
    public void render(WizardGroupPanel panel, PluginLabel component) {
        JLabel label = new JLabel(component.getLabel(), component.getLabelHorizontalAlignment());
        if (component.getIcon() != null) {
            label.setIcon(component.getIcon());
        }
        // Preferred size comes from the label dimensions, while the current size comes from the
        // component's general width and height, so the two may differ.
        label.setPreferredSize(new Dimension(component.getLabelWidth(), component.getLabelHeight()));
        label.setSize(component.getWidth(), component.getHeight());
        component.setSwingComponent(label);

        // Always valid
        component.addPropertyChangeListener("dataValid", panel);
        // The panel is registered as a listener first, so it receives this change; nothing here
        // ever sets the flag to false.
        component.setDataValid(true);

        // Add to panel
        addComponentToPanel(panel, component, label, GridBagConstraints.NONE);
    }

}
