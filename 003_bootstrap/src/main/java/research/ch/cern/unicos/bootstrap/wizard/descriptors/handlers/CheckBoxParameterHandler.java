package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JCheckBox;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The handler of the check box swing component.
 *
 */
public class CheckBoxParameterHandler extends APanelParameterHandler {

    /**
     * Processes the {@link IWizardPanelPart}.
     *
     * @param groupComponent the component to be processed
     */
    @Override
    public void handle(IWizardPanelPart groupComponent) {
        CheckBox checkbox = (CheckBox) groupComponent;
        if (!((JCheckBox) checkbox.getSwingComponent()).isEnabled()) {
            return;
        }
        setCommand(checkbox.getCommandKey(), Boolean.toString(((JCheckBox) checkbox.getSwingComponent()).isSelected()));
    }

    /**
     * Set the action parameter socket of the check box component.
     *
     * @param component the component to be processed
     * @param params the params of the node being processed
     */
    @Override
    public void setActionParameter(Component component, Set<String> params) {
        CheckBox checkbox = (CheckBox) component;
        String commandKey = checkbox.getCommandKey();
        setParameter(commandKey, params);
    }
}
