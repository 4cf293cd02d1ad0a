package research.ch.cern.unicos.utilities;

import org.apache.commons.io.FilenameUtils;

import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.xml.XmlSpecFile;
import research.ch.cern.unicos.utilities.specs.xssf.XssfSpecFile;

/**
 * Opens specification files: xlsx workbooks and (read-only) SpreadsheetML 2003 xml workbooks.
 */
public final class SpecFactory
{
  private static final String BAK_SUFFIX = ".bak";

  private SpecFactory()
  {
  }

  /**
   * Opens a specification file; the format comes from the extension, after removing a trailing ".bak".
   *
   * @param specsPath the path of the specification file
   * @return the specification
   * @throws CouldNotOpenSpecsException the format is unknown or the file is missing or unreadable
   */
  public static ISpecFile getSpec(String specsPath) throws CouldNotOpenSpecsException
  {
    String path = specsPath.endsWith(BAK_SUFFIX) ? specsPath.substring(0, specsPath.length() - BAK_SUFFIX.length())
                                                 : specsPath;
    return getSpec(specsPath, FilenameUtils.getExtension(path));
  }

  /**
   * Opens a specification file in the given format.
   *
   * @param specsPath the path of the specification file
   * @param extension the real format of the file: "xlsx" or "xml"
   * @return the specification
   * @throws CouldNotOpenSpecsException the format is unknown or the file is missing or unreadable
   */
  public static ISpecFile getSpec(String specsPath, String extension) throws CouldNotOpenSpecsException
  {
    if ("xlsx".equalsIgnoreCase(extension))
    {
      return new XssfSpecFile(specsPath);
    }
    if ("xml".equalsIgnoreCase(extension))
    {
      return new XmlSpecFile(specsPath);
    }
    throw new CouldNotOpenSpecsException("Unknown specification format '" + extension + "' of " + specsPath);
  }
}
