package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renderer of a wizard component: creates its Swing widgets in a group panel.
 * 
 * @param <T> Type of the rendered component
 */
public interface IComponentRenderer<T> {

    /**
     * Creates the Swing widgets of the component in the group panel.
     * 
     * @param panel Group panel receiving the widgets
     * @param component The component to render
     */
    void render(WizardGroupPanel panel, T component);
}
