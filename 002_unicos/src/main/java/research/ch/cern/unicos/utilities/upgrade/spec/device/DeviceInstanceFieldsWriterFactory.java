package research.ch.cern.unicos.utilities.upgrade.spec.device;

import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Creates a DeviceInstanceFieldsWriter.
 *
 */
public class DeviceInstanceFieldsWriterFactory {

  private final XSSFWorkbook workbook;

  /**
   * Constructor for the DeviceInstanceFieldsWriterFactory
   *
   * @param workbook the workbook
   */
  public DeviceInstanceFieldsWriterFactory(final XSSFWorkbook workbook) {
    this.workbook = workbook;
  }

  /**
   * Creates a DeviceInstanceFieldsWriter for the given device instance if it's valid
   *
   * @param iDeviceInstance The device instance to create the DeviceInstanceFieldsWriter for
   * @return an Optional with the DeviceInstanceFieldsWriter if it was created and an empty Optional if the workbook
   * doesn't contain a Sheet named after the DeviceType of the given device instance
   */
  public Optional<DeviceInstanceFieldsWriter> get(final IDeviceInstance iDeviceInstance) {
    if (workbook.getSheet(iDeviceInstance.getDeviceTypeName()) == null) {
      return Optional.empty();
    }
    final XSSFRow row = appendRowIn(iDeviceInstance.getDeviceTypeName());
    return Optional.of((value, column) -> createCell(row, column).setCellValue(value));
  }

  private XSSFCell createCell(final XSSFRow row, final int columnIndex) {
    return row.createCell(columnIndex);
  }

  private XSSFRow appendRowIn(final String deviceTypeName) {
    final XSSFSheet deviceTypeSheet = workbook.getSheet(deviceTypeName);
    return deviceTypeSheet.createRow(deviceTypeSheet.getLastRowNum() + 1);
  }
}
