package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when a resources package configuration file cannot be read or written.
 */
public class ResourcesPackageConfigException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the given message.
   *
   * @param message the detail message.
   */
  public ResourcesPackageConfigException(String message)
  {
    super(message);
  }
}
