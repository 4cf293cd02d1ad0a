package research.ch.cern.unicos.utilities.upgrade.spec.device;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata.DeviceAttributeMetadataExtractor;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.AttributeValueExtractor;

/**
 * Writes the given DeviceInstance to DeviceType sheet with the same name
 *
 */
public class DeviceInstanceWriter {
  private final DeviceInstanceFieldsWriterFactory deviceInstanceFieldsWriterFactory;
  private final DeviceAttributeMetadataExtractor deviceAttributeMetadataExtractor;
  private final AttributeValueExtractor attributeValueExtractor;

  /**
   * Constructor for the DeviceInstanceWriter
   *
   * @param deviceInstanceFieldsWriterFactory the DeviceInstanceFieldsWriterFactory
   * @param deviceAttributeMetadataExtractor  the DeviceAttributeMetadataExtractor
   * @param attributeValueExtractor           the AttributeValueExtractor
   */
  public DeviceInstanceWriter(
      final DeviceInstanceFieldsWriterFactory deviceInstanceFieldsWriterFactory,
      final DeviceAttributeMetadataExtractor deviceAttributeMetadataExtractor,
      final AttributeValueExtractor attributeValueExtractor) {
    this.deviceInstanceFieldsWriterFactory = deviceInstanceFieldsWriterFactory;
    this.deviceAttributeMetadataExtractor = deviceAttributeMetadataExtractor;
    this.attributeValueExtractor = attributeValueExtractor;
  }

  /**
   * Writes the given DeviceInstance to DeviceType sheet with the same name
   *
   * @param iDeviceInstance the device instance to write
   */
  public void write(final IDeviceInstance iDeviceInstance) {
    deviceInstanceFieldsWriterFactory.get(iDeviceInstance)
        .ifPresent(deviceInstanceFieldsWriter -> iDeviceInstance.getDeviceType()
            .getSpecificationAttributes()
            .stream()
            .map(ISpecificationAttribute::getSpecsPath)
            .forEach(specPath -> {
              final String value = attributeValueExtractor.extract(iDeviceInstance, specPath);
              if (value != null && !value.isEmpty()) {
                deviceInstanceFieldsWriter.write(value,
                    deviceAttributeMetadataExtractor.extract(iDeviceInstance, specPath).getCol());
              }
            }));
  }
}
