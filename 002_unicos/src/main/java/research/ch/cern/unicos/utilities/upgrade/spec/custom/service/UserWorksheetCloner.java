package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

@Named
public class UserWorksheetCloner {
  private final Set<String> standardNonDeviceTypeSheets =
      new HashSet<>(Arrays.asList("SpecDoc", "ProjectDocumentation", "UserResources", "DataValidation"));

  /**
   * <p>
   * Copies non device type worksheets from the original file to the upgraded file
   * </p>
   * 
   * @param originalSpecs old spec Excel file
   * @param updatedSpecs new generated Excel file
   * @throws WrongWorksheetNameException if the name of the worksheet of the old Excel file is wrong
   */
  public void cloneUserWorksheets(ISpecFile originalSpecs, ISpecFile updatedSpecs)
      throws WrongWorksheetNameException {
    for (IWorksheet originalWorksheet : originalSpecs.getWorksheets()) {
      if (isUserDefinedWorksheet(originalWorksheet)) {
        IWorksheet worksheetToClone;
        try {
          worksheetToClone = updatedSpecs.getWorksheet(originalWorksheet.getName());
        } catch (WorksheetNotFoundException e) {
          // If the worksheet doesn't exist in the new file create it
          worksheetToClone = updatedSpecs.newWorksheet(originalWorksheet.getName());
        }
        copyWorksheetData(worksheetToClone, originalWorksheet);
      }
    }
  }

  private boolean isUserDefinedWorksheet(IWorksheet originalWorksheet) {
    return !originalWorksheet.isDeviceType() && !standardNonDeviceTypeSheets.contains(originalWorksheet.getName());
  }

  private void copyWorksheetData(IWorksheet newWorksheet, IWorksheet originalWorksheet) {
    // Iterates over the rows of the worksheet
    for (int rowId = 0; rowId < originalWorksheet.getNumRows(); rowId++) {
      // Clone the row
      IRow originalRow = originalWorksheet.getRow(rowId);

      if (originalRow.isEmptyDataRow()) {
        continue;
      }

      IRow newRow = newWorksheet.createRow();

      // Iterate over the cells of the row
      for (int colId = 0; colId < originalRow.getCellCount(); colId++) {
        // Clone the cell
        ICell sourceCell = originalRow.getCell(colId);
        newRow.createCell(sourceCell.getStyleID(), sourceCell.getDataType(), sourceCell.getData());
      }
    }
  }
}
