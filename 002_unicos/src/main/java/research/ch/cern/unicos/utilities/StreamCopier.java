package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * <p>
 * Copies a stream into a file.
 * </p>
 */
public final class StreamCopier
{
  private StreamCopier()
  {
  }

  /**
   * Copies the stream into the file (its folders are created, an existing file is replaced), then closes the stream.
   *
   * @param in
   *          the stream to copy
   * @param destPath
   *          the path of the file to write
   * @return true when the copy is done
   * @throws IOException
   *           if the stream cannot be read or the file cannot be written
   */
  public static boolean copy(InputStream in, String destPath) throws IOException
  {
    try (InputStream input = in)
    {
      Path destination = Paths.get(destPath).toAbsolutePath();
      Files.createDirectories(destination.getParent());
      Files.copy(input, destination, StandardCopyOption.REPLACE_EXISTING);
    }
    return true;
  }
}
