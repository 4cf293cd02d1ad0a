/*
 * Wraps one data row of a device type sheet and answers attribute lookups by handing that row to
 * its XssfDeviceType, which maps the colon-joined spec path to a column through the sheet
 * metadata.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import org.apache.poi.xssf.usermodel.XSSFRow;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;

/**
 * Device instance (data row) of an xlsx specification.
 */
public class XssfDeviceInstance implements IDeviceInstance
{
  private final XssfDeviceType deviceType;

  private final XSSFRow row;

  XssfDeviceInstance(XssfDeviceType deviceType, XSSFRow row)
  {
    this.deviceType = deviceType;
    this.row = row;
  }

  @Override
  public String getDeviceTypeName()
  {
    return deviceType.getDeviceTypeName();
  }

  @Override
  public IDeviceType getDeviceType()
  {
    return deviceType;
  }

  @Override
  public String getAttributeData(String specPath)
  {
    // An unknown path gives "" rather than null.
    return deviceType.getAttributeData(row, specPath);
  }
}
