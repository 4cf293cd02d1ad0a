/*
 * Looks up the metadata of a device type by its type name in workbook metadata supplied from
 * outside.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata;

import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.WorkbookMetadata;

public class DeviceType2DeviceTypeMetadata {
  private final Supplier<WorkbookMetadata> workbookMetadataSupplier;

  public DeviceType2DeviceTypeMetadata(Supplier<WorkbookMetadata> workbookMetadataSupplier) {
    this.workbookMetadataSupplier = workbookMetadataSupplier;
  }

  public DeviceTypeMetadata deviceTypeMetadata(IDeviceType deviceType) {
    // The supplier is called on every lookup, not once at construction, so each call sees whatever
    // workbook metadata it currently returns.
    return workbookMetadataSupplier.get().getDeviceTypeMetadata(deviceType.getDeviceTypeName());
  }
}
