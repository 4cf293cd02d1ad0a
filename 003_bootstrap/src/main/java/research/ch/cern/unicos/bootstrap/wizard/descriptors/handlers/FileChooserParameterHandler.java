package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The handler of the swing component {@link FileChooser}.
 *
 */
public class FileChooserParameterHandler extends APanelParameterHandler {

    /**
     * Processes the {@link IWizardPanelPart}.
     *
     * @param groupComponent the component to be processed
     */
    @Override
    public void handle(IWizardPanelPart groupComponent) {
        FileChooser fileChooser = (FileChooser) groupComponent;
        setCommand(fileChooser.getCommandKey(), fileChooser.getSelectedAbsolutePath());
    }

    /**
     * Set the action parameter socket of the file chooser component.
     *
     * @param component the component to be processed
     * @param params the params of the node being processed
     */
    @Override
    public void setActionParameter(Component component, Set<String> params) {
        FileChooser fileChooser = (FileChooser) component;
        String commandKey = fileChooser.getCommandKey();
        setParameter(commandKey, params);
    }
}
