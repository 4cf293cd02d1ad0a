/*
 * Provides no mappings: a new empty mutable map on every call, so a caller may change it without
 * affecting later calls.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

public class EmptyValueMappingsProvider implements ValueMappingsProvider {
    @Override
    public Map<String, List<ValueMapping>> mappings() {
        return new HashMap<>();
    }
}
