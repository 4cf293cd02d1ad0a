/*
 * Wraps one worksheet row for reading and writing its cells, with the shared XssfSpecFile
 * supplying the formatter, the workbook and style copying. A cell counts by its displayed text,
 * and styles from another workbook are made local before they are set.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.Optional;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;

/**
 * Row of an xlsx specification worksheet.
 */
public class XssfRow implements IRow
{
  private final XssfSpecFile specFile;

  private final XSSFRow row;

  XssfRow(XssfSpecFile specFile, XSSFRow row)
  {
    this.specFile = specFile;
    this.row = row;
  }

  @Override
  public boolean isEmptyDataRow()
  {
    return isEmpty(specFile, row);
  }

  /**
   * @return true if no cell of the row holds non-blank text
   */
  static boolean isEmpty(XssfSpecFile specFile, XSSFRow row)
  {
    if (row == null)
    {
      return true;
    }
    // Only physically present cells are visited, and text that is whitespace only counts as blank,
    // so a row holding just spaces is empty.
    for (Cell cell : row)
    {
      if (!specFile.text(cell).trim().isEmpty())
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public int getCellCount()
  {
    // getLastCellNum is -1 for a row without cells, which becomes 0 here; otherwise it is one past
    // the last column index.
    return Math.max(row.getLastCellNum(), 0);
  }

  @Override
  public ICell getCell(int i)
  {
    return new XssfCell(specFile, row, i);
  }

  @Override
  public ICell createCell(int columnIndex)
  {
    if (row.getCell(columnIndex) == null)
    {
      row.createCell(columnIndex);
    }
    return new XssfCell(specFile, row, columnIndex);
  }

  @Override
  public ICell createCell(String styleId, String dataType, String data)
  {
    // Appends after the last present cell. For a row with cells in columns 0 and 2, getLastCellNum
    // is 3, so the new cell goes to column 3.
    int column = getCellCount();
    XSSFCell cell = row.createCell(column);
    XSSFWorkbook workbook = specFile.getWorkbook();
    try
    {
      int style = Integer.parseInt(styleId);
      if (style >= 0 && style < workbook.getNumCellStyles())
      {
        cell.setCellStyle(workbook.getCellStyleAt(style));
      }
    }
    catch (NumberFormatException e)
    {
      // not a style of this workbook: keep the default style
    }
    if (data != null)
    {
      setValue(cell, dataType, data);
    }
    return new XssfCell(specFile, row, column);
  }

  private static void setValue(XSSFCell cell, String dataType, String data)
  {
    // Number or Boolean data that does not parse falls through to plain text, so "abc" typed as
    // Number is stored as the string "abc". Boolean accepts only true or false, in any case.
    if ("Number".equals(dataType))
    {
      try
      {
        cell.setCellValue(Double.parseDouble(data));
        return;
      }
      catch (NumberFormatException e)
      {
        // written as text below
      }
    }
    else if ("Boolean".equals(dataType) && ("true".equalsIgnoreCase(data) || "false".equalsIgnoreCase(data)))
    {
      cell.setCellValue(Boolean.parseBoolean(data));
      return;
    }
    cell.setCellValue(data);
  }

  @Override
  public Optional<CellStyle> getStyle()
  {
    return row.isFormatted() ? Optional.of(row.getRowStyle()) : Optional.empty();
  }

  @Override
  public void setStyle(CellStyle style)
  {
    row.setRowStyle(specFile.localStyle(style));
  }
}
