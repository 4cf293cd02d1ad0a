package research.ch.cern.unicos.resources.merge;

/**
 * Thrown when the files of resources sub-packages cannot be merged into an application.
 */
public class ResourcesPackageMergeException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the given message.
   *
   * @param message the detail message.
   */
  public ResourcesPackageMergeException(String message)
  {
    super(message);
  }
}
