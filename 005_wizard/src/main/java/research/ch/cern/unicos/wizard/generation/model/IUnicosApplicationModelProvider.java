package research.ch.cern.unicos.wizard.generation.model;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Provides the application model (UnicosApplication.xml template) of a generation plug-in.
 */
public interface IUnicosApplicationModelProvider {

    /**
     * @return the application model of the plug-in
     * @throws UnicosApplicationModelException if the model can not be read
     */
    XMLConfigMapper getModelConfig() throws UnicosApplicationModelException;

    /**
     * @param upgradeResources the resources package the application is upgraded to
     * @param applicationPath the application folder
     * @return the application model of the resources package the application is upgraded to
     * @throws UnicosApplicationModelException if the model can not be read
     */
    XMLConfigMapper getUpgradeModelConfig(UabResource upgradeResources, String applicationPath) throws UnicosApplicationModelException;
}
