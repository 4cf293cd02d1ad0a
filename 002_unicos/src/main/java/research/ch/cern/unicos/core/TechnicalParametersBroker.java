package research.ch.cern.unicos.core;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Holds the technical parameters of the current application: its configuration file (UnicosApplication.xml).
 */
public class TechnicalParametersBroker
{
  private static final Logger LOGGER = Logger.getLogger(TechnicalParametersBroker.class.getName());

  /** The current configuration. */
  private XMLConfigMapper xmlConfigMapper;

  /**
   * Reads the given configuration file and makes it the current configuration. If it cannot be read, the error is
   * logged and no configuration is current.
   *
   * @param configResource the configuration file.
   */
  public synchronized void applyConfig(Resource configResource)
  {
    try
    {
      xmlConfigMapper = XMLConfigMapper.getXMLConfig(configResource);
    }
    catch (IOException e)
    {
      xmlConfigMapper = null;
      LOGGER.log(Level.SEVERE, "Could not apply the configuration " + configResource.getDescription(), e);
    }
  }

  /**
   * Gets the current configuration.
   *
   * @return the mapper of the current configuration, or null if none was applied.
   */
  public synchronized XMLConfigMapper getXMLConfigMapper()
  {
    return xmlConfigMapper;
  }
}
