/*
 * Supplies value mappings grouped by device type name, with each list in the order its mappings
 * are tried.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

public interface ValueMappingsProvider {
    Map<String, List<ValueMapping>> mappings();
}
