package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.core.CoreManager;

/**
 * Builds absolute paths from the path parameters of the current application configuration, relative to the
 * application folder (the folder of the configuration file).
 */
public final class AbsolutePathBuilder
{
  private static final Logger LOGGER = Logger.getLogger(AbsolutePathBuilder.class.getName());

  private AbsolutePathBuilder()
  {
  }

  /**
   * Gets the absolute path of an application path parameter.
   *
   * @param key the key <code>"List:Param"</code>.
   * @return the absolute path, or null if the parameter is absent.
   */
  public static String getApplicationPathParameter(String key)
  {
    return getAbsolutePath(getConfig().getApplicationParameter(key));
  }

  /**
   * Gets the absolute path of a technical path parameter.
   *
   * @param key the key <code>"pluginId:List:Param"</code>.
   * @return the absolute path, or null if the parameter is absent.
   */
  public static String getTechnicalPathParameter(String key)
  {
    return getAbsolutePath(getConfig().getTechnicalParameter(key));
  }

  /**
   * Makes a path absolute: a relative path is taken from the folder of the current application.
   *
   * @param path the path.
   * @return the absolute path (the path as given if the application folder is unknown), or null for null.
   */
  public static String getAbsolutePath(String path)
  {
    if (path == null || new File(path).isAbsolute())
    {
      return path;
    }
    try
    {
      File applicationFolder = getConfig().getConfigResource().getFile().getAbsoluteFile().getParentFile();
      return new File(applicationFolder, path).getAbsolutePath();
    }
    catch (IOException e)
    {
      LOGGER.log(Level.FINE, "The application folder is unknown; path kept as given: " + path, e);
      return path;
    }
  }

  private static XMLConfigMapper getConfig()
  {
    return CoreManager.getITechnicalParameters().getXMLConfigMapper();
  }
}
