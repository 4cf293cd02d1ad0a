package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Finds a resource by a Spring location pattern (e.g. <code>classpath:UnicosApplication.xml</code>).
 */
public final class PathMatchingResourceLoader
{
  private static final Logger LOGGER = Logger.getLogger(PathMatchingResourceLoader.class.getName());

  private PathMatchingResourceLoader()
  {
  }

  /**
   * Loads the first existing resource matching the pattern.
   *
   * @param locationPattern the location pattern.
   * @return the resource, or null if nothing is found.
   */
  public static Resource loadResource(String locationPattern)
  {
    try
    {
      for (Resource resource : new PathMatchingResourcePatternResolver().getResources(locationPattern))
      {
        if (resource.exists())
        {
          return resource;
        }
      }
    }
    catch (IOException e)
    {
      LOGGER.log(Level.FINE, "No resource found for " + locationPattern, e);
    }
    return null;
  }
}
