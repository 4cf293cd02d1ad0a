package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The handler of the {@link Select}.
 *
 */
public class SelectParameterHandler extends APanelParameterHandler {

    /**
     * Processes the {@link IWizardPanelPart}.
     *
     * @param groupComponent the component to be processed
     */
    @Override
    public void handle(IWizardPanelPart groupComponent) {
        Select select = (Select) groupComponent;
        JComboBox<String> comboBox = (JComboBox<String>) select.getSwingComponent();
        if (!comboBox.isEnabled()) {
            return;
        }
        setCommand(select.getCommandKey(), comboBox.getSelectedItem().toString());
    }

    /**
     * Set the action parameter socket of the select component.
     *
     * @param component the component to be processed
     * @param params the params of the node being processed
     */
    @Override
    public void setActionParameter(Component component, Set<String> params) {
        Select select = (Select) component;
        String commandKey = select.getCommandKey();
        setParameter(commandKey, params);
    }
}
