package research.ch.cern.unicos.pluginsmanagement;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.jxpath.Pointer;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Gives the generation plug-ins configured in the current application.
 */
public final class PluginConfigAttacher
{
  private static final String PLUGIN_NAMES_XPATH = "/parameters/technicalData/parameterList/name";

  private PluginConfigAttacher()
  {
  }

  /**
   * Gets the ids of the generation plug-ins of the current application: the names of the plug-in parameter lists of
   * its technical data.
   *
   * @return the plug-in ids, in file order (empty when no configuration is applied).
   */
  public static Set<String> getGenerationPluginIds()
  {
    Set<String> ids = new LinkedHashSet<>();
    XMLConfigMapper config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    if (config != null)
    {
      Iterator<Pointer> pointers = config.iteratePointers(PLUGIN_NAMES_XPATH);
      while (pointers.hasNext())
      {
        Object name = pointers.next().getValue();
        if (name != null)
        {
          ids.add(name.toString());
        }
      }
    }
    return ids;
  }
}
