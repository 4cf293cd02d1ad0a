package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>
 * Extracts the content of a jar file into a folder.
 * </p>
 */
public final class JarFileExtractor
{
  private JarFileExtractor()
  {
  }

  /**
   * Extracts every entry of the jar under the destination folder, then closes the jar.
   *
   * @param jar
   *          the jar file
   * @param destDir
   *          the destination folder (created if needed)
   * @throws IOException
   *           if an entry cannot be written or lies outside the destination folder
   */
  public static void extract(JarFile jar, String destDir) throws IOException
  {
    Path destination = Paths.get(destDir).toAbsolutePath().normalize();

    try (JarFile jarFile = jar)
    {
      Files.createDirectories(destination);
      Enumeration<JarEntry> entries = jarFile.entries();
      while (entries.hasMoreElements())
      {
        JarEntry entry = entries.nextElement();
        Path target = destination.resolve(entry.getName()).normalize();
        if (!target.startsWith(destination))
        {
          throw new IOException("The jar entry " + entry.getName() + " is outside " + destDir);
        }

        if (entry.isDirectory())
        {
          Files.createDirectories(target);
        }
        else
        {
          Files.createDirectories(target.getParent());
          try (InputStream in = jarFile.getInputStream(entry))
          {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
