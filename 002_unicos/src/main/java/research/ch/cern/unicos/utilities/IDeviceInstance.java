package research.ch.cern.unicos.utilities;

/**
 * A device instance (one data row of a device type).
 */
public interface IDeviceInstance
{
  /**
   * @return the name of the device type of the instance
   */
  String getDeviceTypeName();

  /**
   * @return the device type of the instance
   */
  IDeviceType getDeviceType();

  /**
   * @param specPath the colon-joined attribute path, e.g. DeviceIdentification:Name
   * @return the text of the attribute, "" when empty or unknown (never null)
   */
  String getAttributeData(String specPath);
}
