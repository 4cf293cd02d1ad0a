package research.ch.cern.unicos.resources.exceptions;

/**
 * Exception thrown when a repository system cannot be created.
 */
public class RepoSysException extends Exception
{
  private static final long serialVersionUID = 3650290154541376021L;

  /**
   * Creates the exception with the given message.
   *
   * @param message
   *          the detail message
   */
  public RepoSysException(String message)
  {
    super(message);
  }
}
