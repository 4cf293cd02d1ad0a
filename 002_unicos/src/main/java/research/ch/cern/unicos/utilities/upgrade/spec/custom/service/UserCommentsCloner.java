package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;

@Named
public class UserCommentsCloner {

  /**
   * <p>
   * Cloner of user comments from the header rows.
   * </p>
   * <p>
   * It iterates over the worksheets and copies into the new file the user comments.
   * </p>
   * 
   * @param originalSpecs the old specs
   * @param updatedSpecs the new specs
   */
  public void cloneUserComments(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    originalSpecs.getWorksheets().stream().filter(IWorksheet::isDeviceType)
        .forEach(originalWorksheet -> copyWorksheet(originalWorksheet, updatedSpecs));
  }

  private void copyWorksheet(IWorksheet originalWorksheet, ISpecFile updatedSpecs) {
    try {
      IWorksheet worksheetToClone = updatedSpecs.getWorksheet(originalWorksheet.getName());
      copyWorksheetComments(worksheetToClone, originalWorksheet);
    } catch (WorksheetNotFoundException e) {
      // Just skip the worksheet
    }
  }

  private void copyWorksheetComments(IWorksheet targetWorksheet, IWorksheet originalWorksheet) {
    /* If the worksheet originalWorksheet exists we copy the comments from
     * the old one to the new worksheet
     */

    // iterate rows in the header
    for (int rowId = 1; rowId < originalWorksheet.getHeaderStart() - 2; rowId++) {

      IRow originalRow = originalWorksheet.getRow(rowId);
      if (originalRow.isEmptyDataRow()) {
        continue;
      }
      IRow targetRow = targetWorksheet.getRow(rowId); // retrieve (and create if necessary) the row

      // iterate cells
      for (int colId = 0; colId < originalRow.getCellCount(); colId++) {
        ICell sourceCell = originalRow.getCell(colId);

        int realCellId = sourceCell.getIndex();
        if (realCellId == -1)
          realCellId = colId; // set index using colId if not found

        ICell targetCell = targetRow.createCell(realCellId); // create cell

        // copy new comment if it doesn't exist already
        if (StringUtils.isNotBlank(sourceCell.getData()) && StringUtils.isBlank(targetCell.getData()))
          targetCell.setData(sourceCell.getData());
      }
    }
  }
}
