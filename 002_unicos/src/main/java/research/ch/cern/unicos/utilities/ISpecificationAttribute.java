package research.ch.cern.unicos.utilities;

/**
 * An attribute (header column) of a device type.
 */
public interface ISpecificationAttribute
{
  /**
   * @return the colon-joined header path of the attribute
   */
  String getSpecsPath();

  /**
   * @return the default value of the attribute ("" if none)
   */
  String getDefaultValue();

  /**
   * @param value the new default value of the attribute
   */
  void setDefaultValue(String value);
}
