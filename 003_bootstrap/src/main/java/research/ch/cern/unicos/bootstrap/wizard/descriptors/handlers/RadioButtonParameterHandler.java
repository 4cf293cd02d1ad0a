package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JRadioButton;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The handler of the {@link RadioButton}.
 *
 */
public class RadioButtonParameterHandler extends APanelParameterHandler {

    /**
     * Processes the {@link IWizardPanelPart}.
     *
     * @param groupComponent the component to be processed
     */
    @Override
    public void handle(IWizardPanelPart groupComponent) {

        RadioButton radioButton = (RadioButton) groupComponent;
        JRadioButton jRadioButton = (JRadioButton) radioButton.getSwingComponent();
        if (!jRadioButton.isSelected()) {
            return;
        }
        jRadioButton.doClick();
        setCommand(radioButton.getCommandKey(), radioButton.getActionCommand());
    }

    /**
     * Set action parameter.
     *
     * @param component the component to be processed
     * @param params the params of the node being processed
     */
    @Override
    public void setActionParameter(Component component, Set<String> params) {

    }
}
