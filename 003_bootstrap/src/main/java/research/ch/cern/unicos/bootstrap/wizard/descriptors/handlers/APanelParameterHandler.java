package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * Turns the components of one kind in a launch-parameter panel into launch commands
 * (<code>-Dkey</code> to value).
 */
public abstract class APanelParameterHandler {

    private final Map<String, String> commands = new LinkedHashMap<>();

    /**
     * Records the command of a component from its current state.
     *
     * @param groupComponent the component
     */
    public abstract void handle(IWizardPanelPart groupComponent);

    /**
     * Declares the parameters a component gives.
     *
     * @param component the component
     * @param params the parameters of the panel
     */
    public abstract void setActionParameter(Component component, Set<String> params);

    /**
     * @return the recorded commands, command key to value, in recording order
     */
    public Map<String, String> getCommands() {
        return commands;
    }

    /**
     * Records a command; a missing key or an empty value records nothing.
     *
     * @param commandKey the command key (e.g. -Daction)
     * @param value the value
     */
    protected void setCommand(String commandKey, String value) {
        if (commandKey == null || commandKey.isEmpty() || value == null || value.isEmpty()) {
            return;
        }
        commands.put(commandKey, value);
    }

    /**
     * Declares a parameter of the panel.
     *
     * @param commandKey the command key
     * @param params the parameters of the panel
     */
    protected void setParameter(String commandKey, Set<String> params) {
        if (commandKey != null && !commandKey.isEmpty()) {
            params.add(commandKey);
        }
    }
}
