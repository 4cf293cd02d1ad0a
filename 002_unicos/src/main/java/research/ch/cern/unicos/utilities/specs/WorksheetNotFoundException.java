package research.ch.cern.unicos.utilities.specs;

/**
 * No worksheet of the specification has the requested name.
 */
public class WorksheetNotFoundException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   */
  public WorksheetNotFoundException(String message)
  {
    super(message);
  }
}
