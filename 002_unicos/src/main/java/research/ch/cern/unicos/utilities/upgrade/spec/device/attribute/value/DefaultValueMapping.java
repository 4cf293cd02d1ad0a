/*
 * Supplies a fixed value for one spec path, matched by exact string equality; any other path gets
 * an empty result. AttributeValueExtractor consults these only after other mappings and the
 * existing value.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class DefaultValueMapping implements ValueMapping {

    private final String match;

    private final String value;

    public DefaultValueMapping(String match, String value) {
        this.match = match;
        this.value = value;
    }

    @Override
    public Optional<String> valueFor(IDeviceInstance iDeviceInstance, String specPath) {
        if (!specPath.equals(match)) {
            return Optional.empty();
        }
        return Optional.of(value);
    }

}
