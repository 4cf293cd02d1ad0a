package research.ch.cern.unicos.utilities;

import java.io.File;

/**
 * <p>
 * File utilities.
 * </p>
 */
public final class FileUtils
{
  private FileUtils()
  {
  }

  /**
   * Deletes a file, or a folder with all its content. A file that does not exist is fine.
   *
   * @param file
   *          the file or folder to delete
   * @return true if the file does not exist any more
   */
  public static boolean deleteFile(File file)
  {
    org.apache.commons.io.FileUtils.deleteQuietly(file);
    return !file.exists();
  }
}
