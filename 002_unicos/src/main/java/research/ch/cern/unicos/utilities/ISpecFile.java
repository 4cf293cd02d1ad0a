package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

/**
 * A specification file (workbook of device instances), fully loaded in memory.
 */
public interface ISpecFile
{
  /**
   * @return the path the specification was opened from
   */
  String getSpecsPath();

  /**
   * @return a snapshot of the device types of the specification
   */
  List<IDeviceType> getAllDeviceTypes();

  /**
   * @return a snapshot of the extra configurations (instance tables that are no device types)
   */
  List<IDeviceType> getAllExtraConfigurations();

  /**
   * @param deviceTypeName the device type (sheet) name
   * @return the device type, or null if absent
   */
  IDeviceType getDeviceType(String deviceTypeName);

  /**
   * Removes a sheet; nothing happens if it is absent.
   *
   * @param sheetName the sheet name
   */
  void removeSheet(String sheetName);

  /**
   * Writes the specification back to its path.
   *
   * @throws CouldNotSaveSpecsException the file could not be written
   */
  void save() throws CouldNotSaveSpecsException;

  /**
   * @return the project documentation, or null without a ProjectDocumentation sheet
   */
  ISpecDocumentation getProjectDocumentation();

  /**
   * @return all the worksheets in workbook order
   */
  List<IWorksheet> getWorksheets();

  /**
   * @param name the worksheet name
   * @return the worksheet
   * @throws WorksheetNotFoundException no worksheet has this name
   */
  IWorksheet getWorksheet(String name) throws WorksheetNotFoundException;

  /**
   * @param name the name of the new worksheet
   * @return the new worksheet
   * @throws WrongWorksheetNameException the name is invalid or already used
   */
  IWorksheet newWorksheet(String name) throws WrongWorksheetNameException;
}
