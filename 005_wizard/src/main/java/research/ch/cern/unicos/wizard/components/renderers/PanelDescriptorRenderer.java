package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * {@link PanelDescriptor} renderer: a wizard panel with its groups one below the other.
 * 
 */
public class PanelDescriptorRenderer {

    /**
     * Renders the wizard panel and its groups.
     * 
     * @param renderer Visitor rendering the groups
     * @param descriptor The panel description
     * @return The wizard panel
     * @throws ComponentRenderException If a group cannot be rendered
     */
    public WizardPanel render(IRendererVisitor renderer, PanelDescriptor descriptor) throws ComponentRenderException {
        WizardPanel wizardPanel = new WizardPanel();
        wizardPanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0d;
        for (Group group : descriptor.getGroups()) {
            WizardGroupPanel groupPanel = renderer.render(group);
            groupPanel.addPropertyChangeListener("dataValid", wizardPanel);
            // A group grows vertically as much as its tallest growing component
            constraints.weighty = 0.0d;
            if (group.getComponents() != null) {
                for (Component component : group.getComponents()) {
                    constraints.weighty = Math.max(constraints.weighty, component.getWeighty());
                }
            }
            wizardPanel.add(groupPanel, constraints);
            constraints.gridy++;
        }
        wizardPanel.validateData();
        return wizardPanel;
    }
}
