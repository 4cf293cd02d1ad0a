package research.ch.cern.unicos.resources.deprecated;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.springframework.stereotype.Component;

import research.ch.cern.unicos.deprecated.DeprecatedArtifacts;
import research.ch.cern.unicos.deprecated.DeprecatedResource;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Manages deprecated resources works.
 * 
 */
@Component
public class DeprecatedResourceManager {

   private static final Logger LOGGER = Logger.getLogger(DeprecatedResourceManager.class.getName());
   private static final String DEPRECATED_COMPONENTS_CONTEXT_PATH = "research.ch.cern.unicos.deprecated";

   private final Object lock = new Object();

   private DeprecatedArtifacts deprecatedArtifacts;

   /**
    * Load the deprecated resources from the local deprecated artifacts file.
    * 
    */
   private void loadDeprecatedResources() {
      synchronized (lock) {
         final IRegistryManager registryManager;

         try {
            registryManager = UabRegistryManager.getInstance();
         } catch (final UabRegistryManager.CouldNotGetRegistryManagerException e) {
            LOGGER.log(Level.WARNING, "There was a problem retrieving UAB registry: ", e);
            return;
         }

         final File deprecatedArtifactsFile =
               new File(registryManager.getUabHomeLocation() + File.separator + "deprecated-artifacts.xml");

         // read local deprecated components file
         if (deprecatedArtifactsFile.exists()) {
            try {
               // read the deprecated artifacts file and load the object model.
               final JAXBContext jaxbContext = JAXBContext.newInstance(DEPRECATED_COMPONENTS_CONTEXT_PATH);
               final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
               deprecatedArtifacts = (DeprecatedArtifacts) unmarshaller.unmarshal(deprecatedArtifactsFile);
            } catch (final JAXBException e) {
               LOGGER.log(Level.WARNING, "Unable to parse local deprecations file: ", e);
            }
         } else {
            LOGGER.log(Level.WARNING, "Local deprecations file was not found.");
         }
      }
   }

   /**
    * Gets the list of deprecated resources.
    * 
    * @return the list of deprecated resources.
    */
   public List<DeprecatedResource> getDeprecatedResources() {
      loadDeprecatedResources();

      if (deprecatedArtifacts == null) {
         return new ArrayList<>();
      }

      return deprecatedArtifacts.getDeprecatedResources().getDeprecatedResource();
   }

   /**
    * Checks if the UAB resource is deprecated.
    * 
    * @param uabResource
    *           the UAB resource to check.
    * @return true if the resource is deprecated, false otherwise.
    */
   public boolean isDeprecated(final UabResource uabResource) {
      return getDeprecatedResources().stream().anyMatch(r -> isCorrespondingResource(uabResource, r));
   }

   /**
    * Compares a UabResource with the DeprecatedResource in order to check if are correspondent.
    * 
    * @param resource
    *           the UabResource to compare.
    * @param deprecatedResource
    *           the DeprecatedResource to compare.
    * @return true if the UabResource and the DeprecatedResource are correspondent. False otherwise.
    */
   private boolean isCorrespondingResource(final UabResource resource, final DeprecatedResource deprecatedResource) {
      if (deprecatedResource == null) {
         return (resource == null);
      }

      return isCorrespondingResource(resource, deprecatedResource.getGroupId(), deprecatedResource.getArtifactId(),
            deprecatedResource.getVersion());
   }

   /**
    * Checks if the UabResource and the artifact defined by groupId, artifactId and version are correspondent.
    * 
    * @param resource
    *           the UabResource.
    * @param groupId
    *           the groupId of the artifact to compare.
    * @param artifactId
    *           the artifactId of the artifact to compare.
    * @param version
    *           the version of the artifact to compare.
    * @return true if are correspondents, false otherwise.
    */
   private boolean isCorrespondingResource(final UabResource resource, final String groupId, final String artifactId,
         final String version) {
      return (resource != null && resource.getGroupId().equals(groupId) && resource.getArtifactId().equals(artifactId)
            && resource.getVersion().equals(version));
   }
}
