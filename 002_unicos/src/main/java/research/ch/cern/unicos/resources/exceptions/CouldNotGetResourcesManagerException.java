package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources manager cannot be created.
 */
public class CouldNotGetResourcesManagerException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the given message.
   *
   * @param message the detail message.
   */
  public CouldNotGetResourcesManagerException(String message)
  {
    super(message);
  }
}
