/*
 * Maps one exact spec path to a present empty string and every other path to an empty result.
 * Because that result is present, it stops the search and clears the attribute.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class DeleteValueMapping implements ValueMapping {
    private final String match;

    public DeleteValueMapping(String match) {
        this.match = match;
    }

    @Override
    public Optional<String> valueFor(IDeviceInstance iDeviceInstance, String specPath) {
        return match.equals(specPath) ? Optional.of("") : Optional.empty();
    }
}
