/*
 * Represents one attribute column of a device type sheet, identified by its colon-joined header
 * path. It reads or writes the attribute's default value in the cell of that column in the row
 * just above the header.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;

/**
 * Attribute (header column) of an xlsx device type; its default value sits in the row above the header.
 */
public class XssfSpecificationAttribute implements ISpecificationAttribute
{
  private final XssfSpecFile specFile;

  private final XSSFSheet sheet;

  private final int defaultValueRow;

  private final DeviceAttributeMetadata metadata;

  XssfSpecificationAttribute(XssfSpecFile specFile, XSSFSheet sheet, int defaultValueRow, DeviceAttributeMetadata metadata)
  {
    this.specFile = specFile;
    this.sheet = sheet;
    this.defaultValueRow = defaultValueRow;
    this.metadata = metadata;
  }

  @Override
  public String getSpecsPath()
  {
    // Gives the metadata's attribute name; for example, header texts "A" over "B" in one column
    // give "A:B".
    return metadata.getAttributeName();
  }

  @Override
  public String getDefaultValue()
  {
    // A negative row, which comes from HeaderStart 0, means there is no default row, so the
    // default reads as "".
    XSSFRow row = defaultValueRow < 0 ? null : sheet.getRow(defaultValueRow);
    return row == null ? "" : specFile.text(row.getCell(metadata.getCol()));
  }

  @Override
  public void setDefaultValue(String value)
  {
    if (defaultValueRow < 0)
    {
      // With no default row the value is ignored.
      return;
    }
    XSSFRow row = sheet.getRow(defaultValueRow);
    if (row == null)
    {
      row = sheet.createRow(defaultValueRow);
    }
    XSSFCell cell = row.getCell(metadata.getCol());
    if (cell == null)
    {
      cell = row.createCell(metadata.getCol());
    }
    cell.setCellValue(value);
  }
}
