/*
 * Views any sheet of the workbook as rows and cells. It reads the sheet's metadata once at
 * construction to report whether it is an instance table and where its header lies.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Worksheet of an xlsx specification.
 */
public class XssfWorksheet implements IWorksheet
{
  private final XssfSpecFile specFile;

  private final XSSFSheet sheet;

  private final DeviceTypeMetadata metadata;

  XssfWorksheet(XssfSpecFile specFile, XSSFSheet sheet)
  {
    this.specFile = specFile;
    this.sheet = sheet;
    this.metadata = specFile.getMetadataReader().getDeviceTypeMetadata(sheet);
  }

  @Override
  public String getName()
  {
    return sheet.getSheetName();
  }

  @Override
  public boolean isDeviceType()
  {
    return metadata.isInstanceTable();
  }

  @Override
  public int getHeaderStart()
  {
    return metadata.getHeaderStart();
  }

  @Override
  public int getHeaderEnd()
  {
    return metadata.getHeaderEnd();
  }

  @Override
  public int getNumRows()
  {
    // getLastRowNum is zero-based, so the count is one past the last row; the max keeps an empty
    // sheet's -1 from giving a negative count.
    return Math.max(sheet.getLastRowNum() + 1, 0);
  }

  @Override
  public IRow getRow(int rowIndex)
  {
    XSSFRow row = sheet.getRow(rowIndex);
    // Asking for a missing row creates it, so this call can change the sheet, and the wrapper
    // never holds null.
    return new XssfRow(specFile, row != null ? row : sheet.createRow(rowIndex));
  }

  @Override
  public IRow createRow()
  {
    return new XssfRow(specFile, sheet.createRow(getNumRows()));
  }
}
