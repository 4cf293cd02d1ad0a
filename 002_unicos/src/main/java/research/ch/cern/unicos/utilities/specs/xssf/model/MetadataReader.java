package research.ch.cern.unicos.utilities.specs.xssf.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads the metadata of a specification workbook.
 * <p>
 * Row 0 of a sheet holds key/value cell pairs: IsDeviceType (true for a device type, false for an extra
 * configuration), HeaderStart (first header row), HeaderEnd (first data row) and optionally Package. A sheet
 * without HeaderStart is a plain sheet. The path of an attribute column is the non-blank header texts of the
 * column joined with ':' (a merged cell gives the text of its region).
 */
public class MetadataReader
{
  /** Key of the device type flag in row 0. */
  public static final String IS_DEVICE_TYPE = "IsDeviceType";

  /** Key of the first header row in row 0. */
  public static final String HEADER_START = "HeaderStart";

  /** Key of the first data row in row 0. */
  public static final String HEADER_END = "HeaderEnd";

  /** Key of the resources package name in row 0. */
  public static final String PACKAGE = "Package";

  private final DataFormatter formatter = new DataFormatter();

  /**
   * Creates a metadata reader.
   */
  public MetadataReader()
  {
    formatter.setUseCachedValuesForFormulaCells(true);
  }

  /**
   * @param workbook the specification workbook
   * @return the metadata of all its sheets
   */
  public WorkbookMetadata getWorkbookMetadata(XSSFWorkbook workbook)
  {
    Map<String, DeviceTypeMetadata> sheets = new LinkedHashMap<>();
    for (Sheet sheet : workbook)
    {
      sheets.put(sheet.getSheetName(), getDeviceTypeMetadata(sheet));
    }
    return new WorkbookMetadata(sheets);
  }

  /**
   * @param sheet a sheet of a specification workbook
   * @return the metadata of the sheet
   */
  public DeviceTypeMetadata getDeviceTypeMetadata(Sheet sheet)
  {
    Map<String, String> keys = readKeys(sheet.getRow(0));
    String packageName = keys.get(PACKAGE);
    if (packageName != null && packageName.isEmpty())
    {
      packageName = null;
    }
    Integer headerStart = toInt(keys.get(HEADER_START));
    if (headerStart == null)
    {
      return new DeviceTypeMetadata(sheet.getSheetName(), false, false, 0, 0, packageName, new ArrayList<>());
    }
    Integer headerEnd = toInt(keys.get(HEADER_END));
    int end = headerEnd == null ? headerStart + 3 : headerEnd;
    return new DeviceTypeMetadata(sheet.getSheetName(), true, Boolean.parseBoolean(keys.get(IS_DEVICE_TYPE)),
                                  headerStart, end, packageName, readAttributes(sheet, headerStart, end));
  }

  private Map<String, String> readKeys(Row row)
  {
    Map<String, String> keys = new HashMap<>();
    if (row == null)
    {
      return keys;
    }
    for (int col = 0; col < row.getLastCellNum(); col += 2)
    {
      String key = text(row.getCell(col));
      if (!key.isEmpty())
      {
        keys.put(key, text(row.getCell(col + 1)));
      }
    }
    return keys;
  }

  private List<DeviceAttributeMetadata> readAttributes(Sheet sheet, int headerStart, int headerEnd)
  {
    int lastCol = 0;
    for (int r = headerStart; r < headerEnd; r++)
    {
      Row row = sheet.getRow(r);
      if (row != null)
      {
        lastCol = Math.max(lastCol, row.getLastCellNum());
      }
    }
    List<DeviceAttributeMetadata> attributes = new ArrayList<>();
    for (int col = 0; col < lastCol; col++)
    {
      StringBuilder path = new StringBuilder();
      for (int r = headerStart; r < headerEnd; r++)
      {
        String part = headerText(sheet, r, col).trim();
        if (!part.isEmpty())
        {
          path.append(path.length() == 0 ? "" : ":").append(part);
        }
      }
      if (path.length() > 0)
      {
        attributes.add(new DeviceAttributeMetadata(path.toString(), col));
      }
    }
    return attributes;
  }

  private String headerText(Sheet sheet, int rowIndex, int col)
  {
    for (CellRangeAddress region : sheet.getMergedRegions())
    {
      if (region.isInRange(rowIndex, col))
      {
        rowIndex = region.getFirstRow();
        col = region.getFirstColumn();
        break;
      }
    }
    Row row = sheet.getRow(rowIndex);
    return row == null ? "" : text(row.getCell(col));
  }

  private String text(Cell cell)
  {
    return cell == null ? "" : formatter.formatCellValue(cell).trim();
  }

  private static Integer toInt(String value)
  {
    try
    {
      return value == null ? null : (int) Double.parseDouble(value);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
