package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.JButton;

import research.ch.cern.unicos.wizard.components.AButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link AButton} renderer
 * 
 */
public class AButtonRenderer extends AComponentRenderer implements IComponentRenderer<AButton> {

    @Override
    public void render(WizardGroupPanel panel, AButton component) {
        renderButton(panel, component, new JButton(component.getLabel()), component.getActionCommand());
    }

    /**
     * Adds the button of the component to the panel.
     * 
     * @param panel Component panel
     * @param component The button component, listening to the button
     * @param button The button
     * @param actionCommand Action command of the button (none when null)
     */
    protected void renderButton(WizardGroupPanel panel, AButton component, JButton button, String actionCommand) {
        if (actionCommand != null) {
            button.setActionCommand(actionCommand);
        }
        button.setName(component.getCommandKey());
        button.addActionListener(component);
        component.setSwingComponent(button);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addComponentToPanel(panel, component, button, GridBagConstraints.NONE);
        component.setEnabled(component.isEnabled());
    }
}
