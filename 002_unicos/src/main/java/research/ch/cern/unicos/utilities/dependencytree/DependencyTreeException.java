package research.ch.cern.unicos.utilities.dependencytree;

/**
 * The dependency tree could not be built.
 */
public class DependencyTreeException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   */
  public DependencyTreeException(String message)
  {
    super(message);
  }

  /**
   * @param message the message
   * @param cause the cause
   */
  public DependencyTreeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
