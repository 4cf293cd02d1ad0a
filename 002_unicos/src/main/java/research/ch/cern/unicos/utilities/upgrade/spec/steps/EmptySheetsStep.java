/*
 * Clears the data rows from the workbook sheets of device types that have instances in the
 * original spec, keeping rows up to each type's header end. A sheet is looked up by the device
 * type name, so a type without a matching sheet is left alone. Types with no instances are
 * filtered out before any sheet is touched.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata.DeviceType2DeviceTypeMetadata;

class EmptySheetsStep implements Step{

    private ISpecFile originalSpec;
    private XSSFWorkbook xssfWorkbook;
    private DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata;

    public EmptySheetsStep(ISpecFile originalSpec, XSSFWorkbook xssfWorkbook, DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata) {
        this.originalSpec = originalSpec;
        this.xssfWorkbook = xssfWorkbook;
        this.deviceType2DeviceTypeMetadata = deviceType2DeviceTypeMetadata;
    }

    @Override
    public void execute() {
        originalSpec.getAllDeviceTypes().stream()
                .filter(iDeviceType -> !iDeviceType.getAllDeviceTypeInstances().isEmpty())
                .forEach(iDeviceType -> {
                    DeviceTypeMetadata deviceTypeMetadata = deviceType2DeviceTypeMetadata.deviceTypeMetadata(iDeviceType);
                    XSSFSheet sheet = xssfWorkbook.getSheet(iDeviceType.getDeviceTypeName());
                    // A null sheet ends the loop at once. Otherwise it keeps going until the last
                    // row index drops below headerEnd; with headerEnd 3 and last row 5, the first
                    // pass moves rows 4 to 6 up by one.
                    while (sheet != null && deviceTypeMetadata.getHeaderEnd() <= sheet.getLastRowNum()) {
                        sheet.shiftRows(deviceTypeMetadata.getHeaderEnd() + 1, sheet.getLastRowNum() + 1, -1);
                    }
                });
    }
}
