package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources of a resources package cannot be extracted.
 */
public class CouldNotExtractResourcesException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the given message.
   *
   * @param message the detail message.
   */
  public CouldNotExtractResourcesException(String message)
  {
    super(message);
  }
}
