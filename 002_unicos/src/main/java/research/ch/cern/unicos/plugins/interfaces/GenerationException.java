package research.ch.cern.unicos.plugins.interfaces;

/**
 * Thrown when a generation cannot be done; carries a hint for the user.
 */
public class GenerationException extends Exception
{
  private static final long serialVersionUID = 1L;

  /** Hint telling the user how to solve the problem. */
  private final String hint;

  /**
   * Creates the exception.
   *
   * @param message the detail message.
   * @param hint the hint for the user (may be null).
   */
  public GenerationException(String message, String hint)
  {
    super(message);
    this.hint = hint;
  }

  /**
   * Gets the hint for the user.
   *
   * @return the hint, or null.
   */
  public String getHint()
  {
    return hint;
  }
}
