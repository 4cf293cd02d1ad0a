/*
 * Presents one column position of a POI XSSFRow as an ICell, whether or not a physical cell exists
 * there. Reads look the cell up and return null or empty when it is absent, while setData and
 * setStyle create it on demand. Text and style conversion are passed to the owning XssfSpecFile.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.Optional;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;

import research.ch.cern.unicos.utilities.specs.ICell;

/**
 * View of one column of an xlsx specification row; the physical cell may not exist.
 */
public class XssfCell implements ICell
{
  private final XssfSpecFile specFile;

  private final XSSFRow row;

  private final int column;

  XssfCell(XssfSpecFile specFile, XSSFRow row, int column)
  {
    this.specFile = specFile;
    this.row = row;
    this.column = column;
  }

  /**
   * Creates the cell only on write, so reading an untouched column never adds a cell to the sheet.
   */
  private XSSFCell getOrCreate()
  {
    XSSFCell cell = row.getCell(column);
    return cell != null ? cell : row.createCell(column);
  }

  @Override
  public String getData()
  {
    XSSFCell cell = row.getCell(column);
    // null when the physical cell is absent; turning a present cell into text is left to the spec
    // file.
    return cell == null ? null : specFile.text(cell);
  }

  @Override
  public void setData(String data)
  {
    getOrCreate().setCellValue(data);
  }

  @Override
  public int getIndex()
  {
    return column;
  }

  @Override
  public String getStyleID()
  {
    XSSFCell cell = row.getCell(column);
    // The workbook's style index as decimal text, or null when the cell is absent.
    return cell == null ? null : String.valueOf(cell.getCellStyle().getIndex());
  }

  @Override
  public String getDataType()
  {
    XSSFCell cell = row.getCell(column);
    if (cell == null)
    {
      return null;
    }
    // A formula reports the type of its cached result, so a formula that yields a number maps to
    // "Number"; strings, blanks and other types map to "String", using the ss:Type names of the
    // xml format.
    CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
    switch (type)
    {
      case NUMERIC:
        return "Number";
      case BOOLEAN:
        return "Boolean";
      case ERROR:
        return "Error";
      default:
        return "String";
    }
  }

  @Override
  public Optional<CellStyle> getStyle()
  {
    XSSFCell cell = row.getCell(column);
    return cell == null ? Optional.empty() : Optional.of(cell.getCellStyle());
  }

  @Override
  public void setStyle(CellStyle style)
  {
    // The style is passed through the spec file's localStyle before it is applied, and the cell is
    // created if needed.
    getOrCreate().setCellStyle(specFile.localStyle(style));
  }
}
