package research.ch.cern.unicos.utilities.specs;

import java.util.Optional;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * A cell of a worksheet row.
 */
public interface ICell
{
  /** @return the formatted text of the cell, "" if blank, null if the cell does not exist */
  String getData();

  /** @param data the new text of the cell */
  void setData(String data);

  /** @return the 0-based column of the cell, -1 if unknown */
  int getIndex();

  /** @return the style id of the cell */
  String getStyleID();

  /** @return the data type of the cell (String, Number, Boolean, ...) */
  String getDataType();

  /** @return the style of the cell, if any */
  Optional<CellStyle> getStyle();

  /** @param style the new style of the cell (copied if it belongs to another workbook) */
  void setStyle(CellStyle style);
}
