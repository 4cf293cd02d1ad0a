package research.ch.cern.unicos.utilities.specs;

import java.util.Optional;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * A row of a worksheet. Column indexes are 0-based.
 */
public interface IRow
{
  /** @return true if no cell of the row holds non-blank text */
  boolean isEmptyDataRow();

  /** @return the last column index + 1, 0 without cells */
  int getCellCount();

  /**
   * @param i the column index
   * @return a view of the cell in column i; its data is null when no cell exists there
   */
  ICell getCell(int i);

  /**
   * @param columnIndex the column index
   * @return the cell in this column, created if missing
   */
  ICell createCell(int columnIndex);

  /**
   * Appends a cell after the last one.
   *
   * @param styleId the style id, applied if valid in this workbook
   * @param dataType the data type (String, Number, Boolean, ...)
   * @param data the cell text
   * @return the new cell
   */
  ICell createCell(String styleId, String dataType, String data);

  /** @return the style of the row, if any */
  Optional<CellStyle> getStyle();

  /** @param style the new style of the row (copied if it belongs to another workbook) */
  void setStyle(CellStyle style);
}
