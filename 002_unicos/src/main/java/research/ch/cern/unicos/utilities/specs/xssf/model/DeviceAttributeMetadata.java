package research.ch.cern.unicos.utilities.specs.xssf.model;

/**
 * Metadata of one attribute (header column) of a device type sheet.
 */
public class DeviceAttributeMetadata
{
  private final String attributeName;

  private final int col;

  /**
   * @param attributeName the colon-joined header path of the attribute
   * @param col the 0-based column of the attribute
   */
  public DeviceAttributeMetadata(String attributeName, int col)
  {
    this.attributeName = attributeName;
    this.col = col;
  }

  /**
   * @return the colon-joined header path of the attribute
   */
  public String getAttributeName()
  {
    return attributeName;
  }

  /**
   * @return the 0-based column of the attribute
   */
  public int getCol()
  {
    return col;
  }
}
