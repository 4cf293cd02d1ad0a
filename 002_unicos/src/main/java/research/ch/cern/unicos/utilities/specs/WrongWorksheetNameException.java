package research.ch.cern.unicos.utilities.specs;

/**
 * A worksheet name is invalid or already used.
 */
public class WrongWorksheetNameException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   */
  public WrongWorksheetNameException(String message)
  {
    super(message);
  }

  /**
   * @param message the message
   * @param cause the cause
   */
  public WrongWorksheetNameException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
