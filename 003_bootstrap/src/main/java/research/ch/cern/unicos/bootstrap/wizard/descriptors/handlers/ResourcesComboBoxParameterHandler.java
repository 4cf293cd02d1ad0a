package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The handler of the {@link ResourcesComboBox}.
 *
 */
public class ResourcesComboBoxParameterHandler extends APanelParameterHandler {

    /**
     * Processes the {@link IWizardPanelPart}.
     *
     * @param groupComponent the component to be processed
     */
    @Override
    public void handle(IWizardPanelPart groupComponent) {
        ResourcesComboBox resourcesCombo = (ResourcesComboBox) groupComponent;
        JComboBox<String> comboBox = (JComboBox<String>) resourcesCombo.getSwingComponent();
        if (!comboBox.isEnabled()) {
            return;
        }
        setCommand(resourcesCombo.getCommandKey(), comboBox.getSelectedItem().toString());
    }

    /**
     * Set the action parameter socket of the resources combo box component.
     *
     * @param component the component to be processed
     * @param params the params of the node being processed
     */
    @Override
    public void setActionParameter(Component component, Set<String> params) {
        ResourcesComboBox resourcesCombo = (ResourcesComboBox) component;
        String commandKey = resourcesCombo.getCommandKey();
        setParameter(commandKey, params);
        if (resourcesCombo.isShowMultiPackageSelection()) {
            setParameter("-DsubPackages", params);
        }
    }
}
