/*
 * Loads a whole xlsx specification into an XSSFWorkbook at construction. It serves that workbook
 * through wrapper objects that share this instance, its metadata reader, its cell formatter and
 * its cache of copied styles. Sheets are classified on each request by re-reading their row-0
 * keys, so the wrappers are cheap views and cell edits made through one are seen by the others.
 * Nothing reaches disk until save, which writes the workbook to a temporary file beside the target
 * and then moves it over the original.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTXf;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataReader;

/**
 * Specification file in the xlsx format, read with Apache POI and held in memory (no file handle is kept).
 */
public class XssfSpecFile implements ISpecFile
{
  /** Name of the project documentation sheet. */
  public static final String PROJECT_DOCUMENTATION = "ProjectDocumentation";

  private final String specsPath;

  private final XSSFWorkbook workbook;

  private final MetadataReader metadataReader = new MetadataReader();

  private final DataFormatter formatter = new DataFormatter();

  /**
   * Keyed by the identity of the source style's CTXf record, so each foreign style is copied into
   * this workbook once and then reused.
   */
  private final Map<CTXf, CellStyle> copiedStyles = new IdentityHashMap<>();

  /**
   * Opens an xlsx specification file.
   *
   * @param specsPath the path of the file
   * @throws CouldNotOpenSpecsException the file is missing or unreadable
   */
  public XssfSpecFile(String specsPath) throws CouldNotOpenSpecsException
  {
    this.specsPath = specsPath;
    // Formula cells give the text of their cached result instead of being evaluated.
    formatter.setUseCachedValuesForFormulaCells(true);
    // The stream is closed as soon as parsing ends, so only the in-memory workbook remains.
    try (InputStream in = Files.newInputStream(Paths.get(specsPath)))
    {
      workbook = new XSSFWorkbook(in);
    }
    catch (IOException | RuntimeException e)
    {
      // I/O failures and unchecked exceptions from parsing are both wrapped, so callers deal with
      // CouldNotOpenSpecsException alone.
      throw new CouldNotOpenSpecsException("Could not open the specification file " + specsPath + ": " + e.getMessage(), e);
    }
  }

  @Override
  public String getSpecsPath()
  {
    return specsPath;
  }

  @Override
  public List<IDeviceType> getAllDeviceTypes()
  {
    return getInstanceTables(true);
  }

  @Override
  public List<IDeviceType> getAllExtraConfigurations()
  {
    return getInstanceTables(false);
  }

  private List<IDeviceType> getInstanceTables(boolean deviceTypes)
  {
    List<IDeviceType> types = new ArrayList<>();
    for (Sheet sheet : workbook)
    {
      DeviceTypeMetadata metadata = metadataReader.getDeviceTypeMetadata(sheet);
      // A sheet lands in at most one list: instance tables are split by their IsDeviceType flag,
      // and sheets without HeaderStart fall in neither.
      if (metadata.isInstanceTable() && metadata.isDeviceType() == deviceTypes)
      {
        types.add(new XssfDeviceType(this, (XSSFSheet) sheet, metadata));
      }
    }
    return types;
  }

  @Override
  public IDeviceType getDeviceType(String deviceTypeName)
  {
    XSSFSheet sheet = workbook.getSheet(deviceTypeName);
    if (sheet == null)
    {
      return null;
    }
    DeviceTypeMetadata metadata = metadataReader.getDeviceTypeMetadata(sheet);
    // Null covers both an absent sheet and a sheet without HeaderStart.
    return metadata.isInstanceTable() ? new XssfDeviceType(this, sheet, metadata) : null;
  }

  @Override
  public void removeSheet(String sheetName)
  {
    int index = workbook.getSheetIndex(sheetName);
    // Removing an unknown sheet name does nothing.
    if (index >= 0)
    {
      workbook.removeSheetAt(index);
    }
  }

  @Override
  public void save() throws CouldNotSaveSpecsException
  {
    Path target = Paths.get(specsPath).toAbsolutePath();
    Path temp = null;
    try
    {
      // The temporary file sits in the target's directory, and the target is replaced only after
      // the whole workbook has been written. A failed write leaves the original file as it was,
      // and the temporary file is then deleted.
      temp = Files.createTempFile(target.getParent(), ".save", ".tmp");
      try (OutputStream out = Files.newOutputStream(temp))
      {
        workbook.write(out);
      }
      Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException | RuntimeException e)
    {
      if (temp != null)
      {
        new File(temp.toString()).delete();
      }
      throw new CouldNotSaveSpecsException("Could not save the specification file " + specsPath + ": " + e.getMessage(), e);
    }
  }

  @Override
  public ISpecDocumentation getProjectDocumentation()
  {
    XSSFSheet sheet = workbook.getSheet(PROJECT_DOCUMENTATION);
    return sheet == null ? null : new XssfSpecDocumentation(this, sheet);
  }

  @Override
  public List<IWorksheet> getWorksheets()
  {
    List<IWorksheet> worksheets = new ArrayList<>();
    for (Sheet sheet : workbook)
    {
      worksheets.add(new XssfWorksheet(this, (XSSFSheet) sheet));
    }
    return worksheets;
  }

  @Override
  public IWorksheet getWorksheet(String name) throws WorksheetNotFoundException
  {
    XSSFSheet sheet = workbook.getSheet(name);
    if (sheet == null)
    {
      throw new WorksheetNotFoundException("The worksheet " + name + " does not exist in " + specsPath);
    }
    return new XssfWorksheet(this, sheet);
  }

  @Override
  public IWorksheet newWorksheet(String name) throws WrongWorksheetNameException
  {
    try
    {
      // Rejects bad length or forbidden characters before createSheet. Both this check and
      // createSheet's rejection of a duplicate name throw IllegalArgumentException, which becomes
      // WrongWorksheetNameException.
      WorkbookUtil.validateSheetName(name);
      return new XssfWorksheet(this, workbook.createSheet(name));
    }
    catch (IllegalArgumentException e)
    {
      throw new WrongWorksheetNameException("Wrong worksheet name '" + name + "': " + e.getMessage(), e);
    }
  }

  XSSFWorkbook getWorkbook()
  {
    return workbook;
  }

  MetadataReader getMetadataReader()
  {
    return metadataReader;
  }

  /**
   * @return the formatted text of a cell, "" for a missing cell
   */
  String text(Cell cell)
  {
    // Gives the text the cell displays under its number format: a numeric 1.5 formatted as 0.00
    // gives "1.50".
    return cell == null ? "" : formatter.formatCellValue(cell);
  }

  /**
   * @return the style itself if it belongs to this workbook, else a copy made in this workbook (one per source style)
   */
  CellStyle localStyle(CellStyle style)
  {
    if (style instanceof XSSFCellStyle)
    {
      // verifyBelongsToStylesSource throws IllegalArgumentException for a style of a different
      // workbook, which selects the copy path.
      try
      {
        ((XSSFCellStyle) style).verifyBelongsToStylesSource(workbook.getStylesSource());
        return style;
      }
      catch (IllegalArgumentException e)
      {
        // a style of another workbook: copied below
      }
      // Applying the same foreign style again, for example to every row of a copied block, reuses
      // the first copy instead of adding a new style each time.
      return copiedStyles.computeIfAbsent(((XSSFCellStyle) style).getCoreXf(), xf -> copyStyle(style));
    }
    // Styles that are not XSSF styles are copied on every call, without the cache.
    return copyStyle(style);
  }

  private CellStyle copyStyle(CellStyle style)
  {
    CellStyle copy = workbook.createCellStyle();
    copy.cloneStyleFrom(style);
    return copy;
  }
}
