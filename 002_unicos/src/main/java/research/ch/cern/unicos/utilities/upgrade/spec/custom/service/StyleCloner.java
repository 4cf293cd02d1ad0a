/*
 * Copies row and cell styles from an original spec file onto the matching worksheets of an updated
 * one, pairing sheets by name. cloneStyles picks each sheet pair, cloneWorksheetStyles walks their
 * data rows side by side, and cloneRowStyles pairs cells by index and content before copying
 * styles. A sheet missing from the updated file is skipped silently, and other errors are logged
 * per sheet or per row so the rest still runs.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;

@Named
public class StyleCloner {

  private final UABLogger uabLogger;

  @Inject
  public StyleCloner(UABLogger uabLogger) {
    this.uabLogger = uabLogger;
  }

  /**
   * Clones the styles.
   * 
   * @param originalSpecs the old specs
   * @param updatedSpecs the new specs
   */
  public void cloneStyles(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    for (IWorksheet sourceWorksheet : originalSpecs.getWorksheets()) {
      String worksheetName = sourceWorksheet.getName();
      try {
        IWorksheet targetWorksheet = updatedSpecs.getWorksheet(worksheetName);
        cloneWorksheetStyles(sourceWorksheet, targetWorksheet);
      } catch (WorksheetNotFoundException e) {
        // skip styles cloning
      } catch (Exception e) {
        uabLogger.warning("Error '" + e.getMessage() + "' when cloning styles for worksheet "
            + sourceWorksheet.getName() + ", skipping");
      }
    }
  }

  private void cloneWorksheetStyles(IWorksheet sourceWorksheet, IWorksheet targetWorksheet) {
    int targetRowId = targetWorksheet.getHeaderEnd();

    // Both sheets are read from their header end; the loop stops as soon as either sheet runs out
    // of rows.
    for (int sourceRowId = sourceWorksheet.getHeaderEnd(); sourceRowId < sourceWorksheet
        .getNumRows() && targetRowId < targetWorksheet.getNumRows(); sourceRowId++) {
      IRow sourceRow = sourceWorksheet.getRow(sourceRowId);

      // An empty source row takes no target row, so non-empty source rows are paired in order with
      // target rows; target rows are not checked for emptiness.
      if (sourceRow.isEmptyDataRow()) {
        continue;
      }

      try {
        // The post-increment happens before the call, so a row that throws still uses up its
        // target row and later pairings stay aligned.
        cloneRowStyles(targetWorksheet, targetRowId++, sourceRow);
      } catch (Exception e) {
        uabLogger.warning(
            "Error '" + e.getMessage() + "' when cloning styles for worksheet "
                + sourceWorksheet.getName() + " for row " + sourceRowId + ", skipping");
      }
    }
  }

  private void cloneRowStyles(IWorksheet targetWorksheet, int targetRowId, IRow sourceRow) {
    IRow targetRow = targetWorksheet.getRow(targetRowId);

    // copy row by row cell style and row styles
    sourceRow.getStyle().ifPresent(targetRow::setStyle);

    for (int colId = 0; (!sourceRow.isEmptyDataRow() && !targetRow.isEmptyDataRow()
        && colId < sourceRow.getCellCount()); colId++) {
      ICell sourceCell = sourceRow.getCell(colId);
      if (sourceCell.getData() == null) {
        continue;
      }

      int sourceCellId = getCellId(colId, sourceCell);

      // find the matching cell on target worksheet and update its style
      for (int targetColId = colId; targetColId < targetRow.getCellCount(); targetColId++) {
        ICell targetCell = targetRow.getCell(targetColId);
        int targetCellId = getCellId(targetColId, targetCell);

        if (targetCellId != sourceCellId || !cellContentsMatch(sourceCell, targetCell)) {
          continue;
        }

        // found
        sourceRow.getStyle().ifPresent(targetCell::setStyle);
        sourceCell.getStyle().ifPresent(targetCell::setStyle);
        break;
      }
    }
  }

  private int getCellId(int colId, ICell cell) {
    // An index of -1 means the cell has none, so its loop position stands in; a cell reporting
    // index 4 at position 2 counts as 4.
    return cell.getIndex() != -1 ? cell.getIndex() : colId;
  }

  private boolean cellContentsMatch(ICell sourceCell, ICell targetCell) {
    // Matching ignores case and surrounding spaces, so " Valve " matches "valve"; two blank cells
    // also match.
    return (getCellData(sourceCell).equals(getCellData(targetCell))
        || StringUtils.isBlank(sourceCell.getData()) && StringUtils.isBlank(targetCell.getData()));
  }

  private String getCellData(ICell cell) {
    return String.valueOf(cell.getData()).trim().toLowerCase();
  }
}
