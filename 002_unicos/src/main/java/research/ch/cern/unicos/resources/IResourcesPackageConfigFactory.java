package research.ch.cern.unicos.resources;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Creates resources package configurations.
 */
public interface IResourcesPackageConfigFactory
{
  /**
   * Gets the resources package configuration of an application.
   *
   * @param projectPath the application folder.
   * @return the configuration.
   * @throws CouldNotGetResourcesPackageConfigException if it cannot be read.
   */
  IResourcesPackageConfig getResourcesPackageConfig(String projectPath) throws CouldNotGetResourcesPackageConfigException;

  /**
   * Gets the resources package configuration of an installed resources package.
   *
   * @param resource the resources package.
   * @return the configuration.
   * @throws CouldNotGetResourcesPackageConfigException if it cannot be read.
   */
  IResourcesPackageConfig getResourcesPackageConfig(UabResource resource)
      throws CouldNotGetResourcesPackageConfigException;

  /**
   * Reads a resources package configuration file.
   *
   * @param filePath the file.
   * @return the configuration.
   * @throws CouldNotGetResourcesPackageConfigException if it cannot be read.
   */
  IResourcesPackageConfig getInstanceFromFile(String filePath) throws CouldNotGetResourcesPackageConfigException;
}
