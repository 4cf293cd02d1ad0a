package research.ch.cern.unicos.utilities.specs;

/**
 * A worksheet of a specification. Row indexes are 0-based.
 */
public interface IWorksheet
{
  /** @return the worksheet name */
  String getName();

  /** @return true if the worksheet holds an instance table (device type or extra configuration) */
  boolean isDeviceType();

  /** @return the first header row, 0 without instance table */
  int getHeaderStart();

  /** @return the first data row, 0 without instance table */
  int getHeaderEnd();

  /** @return the last row index + 1 */
  int getNumRows();

  /**
   * @param rowIndex the row index
   * @return the row, created if missing
   */
  IRow getRow(int rowIndex);

  /** @return a new row appended after the last one */
  IRow createRow();
}
