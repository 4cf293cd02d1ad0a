/*
 * Spring service that hands out resources package configuration objects by delegating to the
 * static factory methods of ResourcesPackageConfig, keyed by a project path, a UabResource or a
 * file path. The three methods share one pattern: call the factory, and on
 * ResourcesPackageConfigException log it at SEVERE with its stack trace, then rethrow it as
 * CouldNotGetResourcesPackageConfigException built from the message alone. The class holds no
 * mutable state, so calls need no particular order.
 */
package research.ch.cern.unicos.resources;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Factory class creating the XML resource package config object.
 *
 */
@Service
public class XMLResourcesPackageConfigFactory implements IResourcesPackageConfigFactory {

   /**
    * One fixed log message is shared by all three error paths, so the log does not say which
    * lookup failed.
    */
   private static final String RES_PACKAGE_CONFIG_EXCEPTION_MESSAGE = //
         "Exception getting the resources package factory instance.";//
   private static final Logger LOGGER = Logger.getLogger(XMLResourcesPackageConfigFactory.class.getName());

   /*
    * (non-Javadoc)
    * 
    * @see research.ch.cern.unicos.resources.IResourcesPackageConfigFactory#getResourcesPackageConfig(java.lang.
    * String)
    */
   @Override
   public IResourcesPackageConfig getResourcesPackageConfig(final String projectPath)
         throws CouldNotGetResourcesPackageConfigException {

      // The null start value is never returned, because the catch block always throws.
      IResourcesPackageConfig config = null;

      try {
         config = ResourcesPackageConfig.getInstance(projectPath);
      } catch (final ResourcesPackageConfigException e) {
         // The stack trace is logged here because the rethrown exception receives only the message
         // text, not the cause.
         LOGGER.log(Level.SEVERE, RES_PACKAGE_CONFIG_EXCEPTION_MESSAGE, e);
         throw new CouldNotGetResourcesPackageConfigException(e.getMessage());
      }

      return config;
   }

   /*
    * (non-Javadoc)
    * 
    * @see research.ch.cern.unicos.resources.IResourcesPackageConfigFactory#getResourcesPackageConfig(research.ch.
    * cern.unicos.updates.registry.UabResource)
    */
   @Override
   public IResourcesPackageConfig getResourcesPackageConfig(final UabResource resource)
         throws CouldNotGetResourcesPackageConfigException {
      IResourcesPackageConfig config = null;

      try {
         // Same handling as the project-path variant, but the lookup is keyed by an
         // update-registry resource.
         config = ResourcesPackageConfig.getInstance(resource);
      } catch (final ResourcesPackageConfigException e) {
         LOGGER.log(Level.SEVERE, RES_PACKAGE_CONFIG_EXCEPTION_MESSAGE, e);
         throw new CouldNotGetResourcesPackageConfigException(e.getMessage());
      }
      return config;
   }

   @Override
   public IResourcesPackageConfig getInstanceFromFile(final String filePath)
         throws CouldNotGetResourcesPackageConfigException {
      IResourcesPackageConfig config = null;

      try {
         // Looks up the configuration from the given file path instead of a project path or
         // resource, with the same log-and-rethrow handling.
         config = ResourcesPackageConfig.getInstanceFromFile(filePath);
      } catch (final ResourcesPackageConfigException e) {
         LOGGER.log(Level.SEVERE, RES_PACKAGE_CONFIG_EXCEPTION_MESSAGE, e);
         throw new CouldNotGetResourcesPackageConfigException(e.getMessage());
      }
      return config;
   }

}
