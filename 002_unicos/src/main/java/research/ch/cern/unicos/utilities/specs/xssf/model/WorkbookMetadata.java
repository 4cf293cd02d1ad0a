package research.ch.cern.unicos.utilities.specs.xssf.model;

import java.util.Map;

/**
 * Metadata of every sheet of a specification workbook.
 */
public class WorkbookMetadata
{
  private final Map<String, DeviceTypeMetadata> sheetsMetadata;

  /**
   * @param sheetsMetadata the metadata by sheet name
   */
  public WorkbookMetadata(Map<String, DeviceTypeMetadata> sheetsMetadata)
  {
    this.sheetsMetadata = sheetsMetadata;
  }

  /**
   * @param deviceTypeName the sheet name
   * @return the metadata of the sheet, or null if the sheet is absent
   */
  public DeviceTypeMetadata getDeviceTypeMetadata(String deviceTypeName)
  {
    return sheetsMetadata.get(deviceTypeName);
  }
}
