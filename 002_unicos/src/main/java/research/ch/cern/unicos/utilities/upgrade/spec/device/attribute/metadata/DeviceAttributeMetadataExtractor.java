/*
 * Resolves the attribute metadata that a spec path names for a device instance, looking it up in
 * the metadata of the instance's device type. extract tries three lookups in turn, and each runs
 * only if the one before found nothing: the path as given, the path after the device type's
 * configured transformations, and a case-insensitive match on attribute names. When all three fail
 * it throws.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

public class DeviceAttributeMetadataExtractor {

  /**
   * Gives the type metadata for a device type; the exact lookup and the case-insensitive lookup
   * both use it.
   */
  private final DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata;
  /**
   * Transformation lists are keyed by device type name, whereas the metadata lookups use the
   * device type object itself.
   */
  private final Map<String, List<SpecPathTransformation>> transformations;

  public DeviceAttributeMetadataExtractor(DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata,
                                          Map<String, List<SpecPathTransformation>> transformations) {
    this.deviceType2DeviceTypeMetadata = deviceType2DeviceTypeMetadata;
    this.transformations = transformations;
  }

  /**
   * The error message names the device type and the original, untransformed path, not the
   * transformed one.
   */
  public DeviceAttributeMetadata extract(IDeviceInstance deviceInstance, String specPath) {
    return firstBetween(() -> getDeviceAttributeMetadata(deviceInstance, specPath),
            () -> getDeviceAttributeMetadata(deviceInstance, getMappingsFor(deviceInstance).transform(specPath)),
            () -> getDeviceAttributeIgnoringCase(deviceInstance, specPath)
    )
        .orElseThrow(() -> new RuntimeException("Couldn't find the DeviceAttributeMetadata for " +
                deviceInstance.getDeviceTypeName() +
                ", path " + specPath));
  }

  /**
   * Scans the type's attribute list and returns the first entry whose name equals the path
   * ignoring case, so when two names differ only in case the list order decides which one is
   * returned.
   */
  private Optional<DeviceAttributeMetadata> getDeviceAttributeIgnoringCase(IDeviceInstance deviceInstance, String specPath) {
    return deviceType2DeviceTypeMetadata.deviceTypeMetadata(deviceInstance.getDeviceType())
        .getAttributesMetadata()
        .stream()
        .filter(deviceAttributeMetadata -> deviceAttributeMetadata.getAttributeName().equalsIgnoreCase(specPath))
        .findFirst();

  }

  // Chains all transformations of the device type in list order; identity when there are none.
  private SpecPathTransformation getMappingsFor(IDeviceInstance deviceInstance) {
    return transformations
            .getOrDefault(deviceInstance.getDeviceTypeName(), Collections.emptyList())
            .stream()
            .reduce(s -> s, (m1, m2) -> s -> m2.transform(m1.transform(s)));
  }

  private Optional<DeviceAttributeMetadata> firstBetween(Supplier<Optional<DeviceAttributeMetadata>> withoutMappingSupplier,
                                                         Supplier<Optional<DeviceAttributeMetadata>> withMappingsSupplier,
                                                         Supplier<Optional<DeviceAttributeMetadata>> ignoringCaseSupplier) {
    // The nested orElseGet calls keep the suppliers lazy, so the transformations and the scan run
    // only when the earlier lookups came back empty; orElse(null) followed by ofNullable turns the
    // chained result back into an Optional.
    return Optional.ofNullable(
        withoutMappingSupplier.get().orElseGet(() ->
            withMappingsSupplier.get().orElseGet(() ->
                ignoringCaseSupplier.get().orElse(null))));
  }

  private Optional<DeviceAttributeMetadata> getDeviceAttributeMetadata(IDeviceInstance deviceInstance, String specPath) {
    // Empty when getAttributeMetadata returns null for the path; the type metadata itself must be
    // present, because Optional.of rejects null.
    return Optional.of(deviceType2DeviceTypeMetadata.deviceTypeMetadata(deviceInstance.getDeviceType())).map(deviceTypeMetadata ->
        deviceTypeMetadata.getAttributeMetadata(specPath));
  }
}
