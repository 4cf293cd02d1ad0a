package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.function.Function;

import research.ch.cern.unicos.wizard.generation.model.GenerationInstant;

/**
 * Specialise {@link AutoUpdatePluginLabel} to perform autoupdates triggered by {@link GenerationInstant} property change events that match a particular {@link IPlugin} ID.
 *
 */
public class GenerationInstantAutoUpdatePluginLabel extends AutoUpdatePluginLabel {
    /**
     * Constructor.
     *
     * @param converter Function that will execute every time the plugin data must be reloaded for this plugin label. This function receives the property change event that
     * triggered the data load and returns the plugin associated to this swing component. When the function returns <code>null</code>, it means the plugin hasn't changed,
     * so the plugin data won't be reloaded.
     */
    public GenerationInstantAutoUpdatePluginLabel(final Function<PropertyChangeEvent, String> converter) {
        super(converter, Arrays.asList((pluginLabel, propertyChangeEvent) -> propertyChangeEvent.getPropertyName().equals("generationInstantProperty"),
                (pluginLabel, propertyChangeEvent) -> {
                    final GenerationInstant newValue = (GenerationInstant) propertyChangeEvent.getNewValue();

                    return newValue.pluginId.equals(pluginLabel.pluginId);
                }));
    }
}
