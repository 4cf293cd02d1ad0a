package research.ch.cern.unicos.utilities.registry;

/**
 * Exception thrown when a value cannot be read from the Windows registry.
 */
public class WindowsRegistryException extends Exception
{
  private static final long serialVersionUID = -2207336263880745219L;

  /**
   * Creates the exception with the given message.
   *
   * @param message
   *          the detail message
   */
  public WindowsRegistryException(String message)
  {
    super(message);
  }

  /**
   * Creates the exception with the given message and cause.
   *
   * @param message
   *          the detail message
   * @param cause
   *          the cause
   */
  public WindowsRegistryException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
