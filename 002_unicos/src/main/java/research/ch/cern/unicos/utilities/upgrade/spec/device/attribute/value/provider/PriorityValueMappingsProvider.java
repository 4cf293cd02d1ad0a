/*
 * Combines the mappings of two providers into one map keyed by device type, via
 * PrioritizedMapOfListBuilder.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.PrioritizedMapOfListBuilder;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

public class PriorityValueMappingsProvider implements ValueMappingsProvider {
    private final ValueMappingsProvider first;

    private final ValueMappingsProvider second;

    public PriorityValueMappingsProvider(ValueMappingsProvider first,
                                         ValueMappingsProvider second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Map<String, List<ValueMapping>> mappings() {
        // Both providers are queried again on every call, and the first provider's map is passed
        // ahead of the second's; the builder decides how duplicate keys and list order are
        // resolved.
        return PrioritizedMapOfListBuilder.build(first.mappings(),
                                                 second.mappings());
    }
}
