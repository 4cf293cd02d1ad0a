package research.ch.cern.unicos.utilities.specs;

/**
 * The specification file could not be saved.
 */
public class CouldNotSaveSpecsException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   */
  public CouldNotSaveSpecsException(String message)
  {
    super(message);
  }

  /**
   * @param message the message
   * @param cause the cause
   */
  public CouldNotSaveSpecsException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
