package research.ch.cern.unicos.utilities.specs;

/**
 * The specification file could not be opened.
 */
public class CouldNotOpenSpecsException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   */
  public CouldNotOpenSpecsException(String message)
  {
    super(message);
  }

  /**
   * @param message the message
   * @param cause the cause
   */
  public CouldNotOpenSpecsException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
