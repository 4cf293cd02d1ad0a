/*
 * Builds the launch parameters of one component from the current state of its parameter panel. A
 * handler for each kind of wizard component first declares the keys that component gives into one
 * shared set, then records the component's command. After all handlers have run, their recorded
 * commands are turned into "key=value" strings, in handler order and then recording order.
 * Commands of the radio-button handler are always kept; the others are kept only if their key was
 * declared.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Runs the parameter handlers over a component's launch-parameter panel and gives the launch
 * parameters (<code>-Dkey=value</code>) the component is started with: the commands of the declared
 * parameters, and the action of the selected radio button.
 */
public class LaunchParametersCollector {

    /**
     * @param panel the launch-parameter panel
     * @return the launch parameters
     */
    public List<String> collect(WizardPanel panel) {
        // New handlers are made on every call, so no commands carry over from an earlier panel;
        // the LinkedHashMap fixes the order in which kinds run and so the order of the output:
        // check boxes, file choosers, radio buttons, resource combo boxes, selects.
        Map<Class<? extends Component>, APanelParameterHandler> handlers = new LinkedHashMap<>();
        handlers.put(CheckBox.class, new CheckBoxParameterHandler());
        handlers.put(FileChooser.class, new FileChooserParameterHandler());
        handlers.put(RadioButton.class, new RadioButtonParameterHandler());
        handlers.put(ResourcesComboBox.class, new ResourcesComboBoxParameterHandler());
        handlers.put(Select.class, new SelectParameterHandler());

        // One set shared by all handlers: a key declared by a component of any kind lets a command
        // with that key from any handler through, and a key declared twice is kept once.
        Set<String> params = new LinkedHashSet<>();
        for (Map.Entry<Class<? extends Component>, APanelParameterHandler> entry : handlers.entrySet()) {
            for (Component component : panel.findComponentsByClass(entry.getKey())) {
                entry.getValue().setActionParameter(component, params);
                entry.getValue().handle(component);
            }
        }

        List<String> launchParameters = new ArrayList<>();
        for (APanelParameterHandler handler : handlers.values()) {
            // Radio-button commands skip the key filter, so the selected action is passed even if
            // no component declared its key.
            boolean action = handler instanceof RadioButtonParameterHandler;
            handler.getCommands().forEach((key, value) -> {
                // Within one handler a repeated key keeps its last value but its first position,
                // because of LinkedHashMap; across handlers the same key can appear twice in the
                // list.
                if (action || params.contains(key)) {
                    launchParameters.add(key + "=" + value);
                }
            });
        }
        return launchParameters;
    }
}
