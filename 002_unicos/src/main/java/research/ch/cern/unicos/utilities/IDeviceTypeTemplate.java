package research.ch.cern.unicos.utilities;

/**
 * Identification of a device type of a specification.
 */
public interface IDeviceTypeTemplate
{
  /**
   * @return the device type name (the sheet name)
   */
  String getDeviceTypeName();

  /**
   * @return the resources package that defines the device type, or null if unknown
   */
  String getPackageName();
}
