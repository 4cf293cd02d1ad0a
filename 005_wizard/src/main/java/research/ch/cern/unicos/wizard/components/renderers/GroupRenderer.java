package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagLayout;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * {@link Group} renderer: a titled group panel holding the group's components.
 * 
 */
public class GroupRenderer {

    /**
     * Renders the group and its components.
     * 
     * @param renderer Visitor rendering the components
     * @param group The group
     * @return The group panel
     * @throws ComponentRenderException If a component cannot be rendered
     */
    public WizardGroupPanel render(IRendererVisitor renderer, Group group) throws ComponentRenderException {
        WizardGroupPanel groupPanel = new WizardGroupPanel(group.getTitle(), group.getHelpText());
        groupPanel.setLayout(new GridBagLayout());
        // The component renderers add their widgets to the visitor's current panel
        renderer.setPanel(groupPanel);
        if (group.getComponents() == null) {
            return groupPanel;
        }
        for (Component component : group.getComponents()) {
            try {
                component.accept(renderer);
            } catch (RuntimeException e) {
                throw new ComponentRenderException("Exception rendering the component '" + component.getLabel() + "' of the group '" + group.getTitle() + "': "
                        + e.getMessage(), e);
            }
        }
        return groupPanel;
    }
}
