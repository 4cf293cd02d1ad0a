/*
 * Resolves the upgraded value of one spec attribute of a device, using the mapping list registered
 * under the device's type name. Non-default mappings are tried first, then the attribute's
 * existing value, then default mappings. The first value found wins, and "" is returned when none
 * applies. Within a list, mappings are tried in list order.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class AttributeValueExtractor {
    /**
     * Keyed by device type name; each list is scanned in order and its first present result is
     * used.
     */
    private final Map<String, List<ValueMapping>> valueMappings;

    public AttributeValueExtractor(Map<String, List<ValueMapping>> valueMappings) {
        this.valueMappings = valueMappings;
    }

    public String extract(IDeviceInstance iDeviceInstance, String specPath) {
        // The suppliers run lazily, so later sources are consulted only when earlier ones are
        // empty; a DeleteValueMapping yields a present "", which beats an existing old value.
        return firstBetween(() -> getValueWithMappings(iDeviceInstance, specPath, valueMapping -> !(valueMapping instanceof DefaultValueMapping)),
                            () -> getOldValue(iDeviceInstance, specPath),
                            () -> getValueWithMappings(iDeviceInstance, specPath, valueMapping -> valueMapping instanceof DefaultValueMapping))
                .orElse("");
    }

    private Optional<String> getOldValue(IDeviceInstance iDeviceInstance, String specPath) {
        // Null or empty attribute data counts as no value, so the default mappings can fill it.
        return Optional.ofNullable(iDeviceInstance.getAttributeData(specPath))
                       .filter(s -> !s.isEmpty());
    }

    private Optional<String> getValueWithMappings(IDeviceInstance iDeviceInstance,
                                                 String specPath,
                                                 Predicate<ValueMapping> valueMappingToConsider) {
        return valueMappings.getOrDefault(iDeviceInstance.getDeviceTypeName(), Collections.emptyList())
                            .stream()
                            .filter(valueMappingToConsider)
                            .map(valueMapping -> valueMapping.valueFor(iDeviceInstance, specPath))
                            .filter(Optional::isPresent)
                            .findFirst()
                            .orElse(Optional.empty());
    }

    private Optional<String> firstBetween(Supplier<Optional<String>> first,
                                          Supplier<Optional<String>> second,
                                          Supplier<Optional<String>> third) {
        return Optional.ofNullable(first.get()
                                        .orElseGet(() -> second.get()
                                                               .orElseGet(() -> third.get().orElse(null))));
    }


}
