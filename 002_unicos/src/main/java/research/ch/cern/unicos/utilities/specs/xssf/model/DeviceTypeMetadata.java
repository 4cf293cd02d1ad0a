package research.ch.cern.unicos.utilities.specs.xssf.model;

import java.util.Collections;
import java.util.List;

/**
 * Metadata of one sheet of a specification workbook: the row-0 keys and the attribute columns.
 */
public class DeviceTypeMetadata
{
  private final String name;

  private final boolean instanceTable;

  private final boolean deviceType;

  private final int headerStart;

  private final int headerEnd;

  private final String packageName;

  private final List<DeviceAttributeMetadata> attributesMetadata;

  /**
   * @param name the sheet name
   * @param instanceTable true if the sheet holds an instance table
   * @param deviceType true if the sheet is a device type
   * @param headerStart the first header row
   * @param headerEnd the first data row
   * @param packageName the resources package that defines the sheet, or null
   * @param attributesMetadata the attribute columns in column order
   */
  public DeviceTypeMetadata(String name, boolean instanceTable, boolean deviceType, int headerStart, int headerEnd,
                            String packageName, List<DeviceAttributeMetadata> attributesMetadata)
  {
    this.name = name;
    this.instanceTable = instanceTable;
    this.deviceType = deviceType;
    this.headerStart = headerStart;
    this.headerEnd = headerEnd;
    this.packageName = packageName;
    this.attributesMetadata = Collections.unmodifiableList(attributesMetadata);
  }

  /**
   * @return the sheet name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return true if the sheet holds an instance table (device type or extra configuration)
   */
  public boolean isInstanceTable()
  {
    return instanceTable;
  }

  /**
   * @return true if the sheet is a device type
   */
  public boolean isDeviceType()
  {
    return deviceType;
  }

  /**
   * @return the first header row (0-based), 0 without instance table
   */
  public int getHeaderStart()
  {
    return headerStart;
  }

  /**
   * @return the first data row (0-based), 0 without instance table
   */
  public int getHeaderEnd()
  {
    return headerEnd;
  }

  /**
   * @return the resources package that defines the sheet, or null
   */
  public String getPackageName()
  {
    return packageName;
  }

  /**
   * @return the attribute columns in column order
   */
  public List<DeviceAttributeMetadata> getAttributesMetadata()
  {
    return attributesMetadata;
  }

  /**
   * @param specPath the colon-joined attribute path
   * @return the attribute with exactly this path, or null
   */
  public DeviceAttributeMetadata getAttributeMetadata(String specPath)
  {
    for (DeviceAttributeMetadata attribute : attributesMetadata)
    {
      if (attribute.getAttributeName().equals(specPath))
      {
        return attribute;
      }
    }
    return null;
  }
}
