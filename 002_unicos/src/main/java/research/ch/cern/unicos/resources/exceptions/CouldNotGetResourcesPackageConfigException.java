package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources package configuration cannot be obtained.
 */
public class CouldNotGetResourcesPackageConfigException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the given message.
   *
   * @param message the detail message.
   */
  public CouldNotGetResourcesPackageConfigException(String message)
  {
    super(message);
  }
}
