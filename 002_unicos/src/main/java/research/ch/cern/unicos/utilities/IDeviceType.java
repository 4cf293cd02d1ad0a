package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * A device type of a specification: its attributes and its instances.
 */
public interface IDeviceType extends IDeviceTypeTemplate
{
  /**
   * @return the attributes, one per header column, in column order
   */
  List<ISpecificationAttribute> getSpecificationAttributes();

  /**
   * @return the instances, one per non-empty data row
   */
  List<IDeviceInstance> getAllDeviceTypeInstances();
}
