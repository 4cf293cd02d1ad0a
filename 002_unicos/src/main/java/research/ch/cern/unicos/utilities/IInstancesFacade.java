package research.ch.cern.unicos.utilities;

/**
 * Access to the device instances of a specification file.
 */
public interface IInstancesFacade
{
  /**
   * @return the path of the specification file
   */
  String getSpecsPath();
}
