/*
 * Exposes one instance-table sheet as a device type or extra configuration, using the
 * DeviceTypeMetadata read from its row-0 keys. Attribute and instance lists are rebuilt from the
 * metadata and the sheet on each call. Writes made through the returned objects therefore go
 * straight to the shared sheet.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Device type (or extra configuration) sheet of an xlsx specification.
 */
public class XssfDeviceType implements IDeviceType
{
  private final XssfSpecFile specFile;

  private final XSSFSheet sheet;

  private final DeviceTypeMetadata metadata;

  XssfDeviceType(XssfSpecFile specFile, XSSFSheet sheet, DeviceTypeMetadata metadata)
  {
    this.specFile = specFile;
    this.sheet = sheet;
    this.metadata = metadata;
  }

  @Override
  public String getDeviceTypeName()
  {
    return sheet.getSheetName();
  }

  @Override
  public String getPackageName()
  {
    return metadata.getPackageName();
  }

  @Override
  public List<ISpecificationAttribute> getSpecificationAttributes()
  {
    List<ISpecificationAttribute> attributes = new ArrayList<>();
    for (DeviceAttributeMetadata attribute : metadata.getAttributesMetadata())
    {
      // The default value row is the one just above the first header row. With HeaderStart 0 this
      // gives -1, which XssfSpecificationAttribute treats as having no default row.
      attributes.add(new XssfSpecificationAttribute(specFile, sheet, metadata.getHeaderStart() - 1, attribute));
    }
    return attributes;
  }

  @Override
  public List<IDeviceInstance> getAllDeviceTypeInstances()
  {
    List<IDeviceInstance> instances = new ArrayList<>();
    // Starts at HeaderEnd, the first data row. getRow returns null for rows never written, and
    // isEmpty counts those as empty, so gaps are skipped rather than ending the list.
    for (int r = metadata.getHeaderEnd(); r <= sheet.getLastRowNum(); r++)
    {
      XSSFRow row = sheet.getRow(r);
      if (!XssfRow.isEmpty(specFile, row))
      {
        instances.add(new XssfDeviceInstance(this, row));
      }
    }
    return instances;
  }

  /**
   * @return the text of the attribute in the given row, "" if empty or unknown
   */
  String getAttributeData(XSSFRow row, String specPath)
  {
    DeviceAttributeMetadata attribute = metadata.getAttributeMetadata(specPath);
    return attribute == null ? "" : specFile.text(row.getCell(attribute.getCol()));
  }
}
