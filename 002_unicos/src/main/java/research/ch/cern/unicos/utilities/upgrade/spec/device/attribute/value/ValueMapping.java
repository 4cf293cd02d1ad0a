/*
 * Gives a value for a spec path of a device, or an empty result when the mapping doesn't apply.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public interface ValueMapping {
    Optional<String> valueFor(IDeviceInstance iDeviceInstance, String specPath);
}
