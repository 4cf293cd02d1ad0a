package research.ch.cern.unicos.resources.deprecated;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;

import research.ch.cern.unicos.deprecated.DeprecatedArtifacts;
import research.ch.cern.unicos.deprecated.DeprecatedComponent;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Manages deprecated components works.
 *
 */
@Named
public class DeprecatedComponentManager {

   private static final Logger LOGGER = Logger.getLogger(DeprecatedComponentManager.class.getName());
   private static final String DEPRECATED_COMPONENTS_CONTEXT_PATH = "research.ch.cern.unicos.deprecated";
   private static final String DEPRECATED_COMPONENTS_URL = //
         "http://repository.example/bootstrap-repositories/deprecated-artifacts.xml";

   private final ComponentEqualityChecker componentEqualityChecker = new ComponentEqualityChecker();

   private final Object lock = new Object();

   private DeprecatedArtifacts deprecatedArtifacts;

   private boolean checkDeprecatedComponents = true;

   /**
    * Loads the deprecated artifacts from the local file, downloading the remote one first if the check is enabled.
    */
   private void loadDeprecatedComponents() {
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

         // download deprecated artifacts list
         if (checkDeprecatedComponents) {
            // download deprecated components file
            try {
               FileUtils.copyURLToFile(new URL(DEPRECATED_COMPONENTS_URL), deprecatedArtifactsFile, 30000, 30000);
            } catch (final IOException e) {
               LOGGER.log(Level.WARNING, "Unable to retrieve remote deprecated artifacts file: ", e);
            }
         }

         // read downloaded file
         if (deprecatedArtifactsFile.exists()) {
            try {
               // initialize jaxb context and unmarshaller
               final JAXBContext jaxbContext = JAXBContext.newInstance(DEPRECATED_COMPONENTS_CONTEXT_PATH);
               final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
               // read the deprecated artifacts file and load the object model.
               deprecatedArtifacts = (DeprecatedArtifacts) unmarshaller.unmarshal(deprecatedArtifactsFile);
            } catch (final JAXBException e) {
               LOGGER.log(Level.WARNING, "Unable to parse local deprecated artifacts file: ", e);
            }
         } else {
            LOGGER.log(Level.WARNING, "Local deprecated artifacts file was not found.");
         }
      }
   }

   /**
    * Initialize deprecated components and parse components list in order to tag deprecated components.
    * 
    * @param components
    *           list of components to process.
    * @return the processed components list, or an empty list if no deprecated artifacts are available.
    */
   public List<IComponent> getDeprecatedComponents(final List<IComponent> components) {
      // check if deprecated components need to be loaded
      loadDeprecatedComponents();

      // if there is no list of deprecated components, just finish
      if (deprecatedArtifacts == null) {
         return new ArrayList<IComponent>();
      }

      // get list of deprecated components
      final List<IComponent> deprecated = new ArrayList<IComponent>();
      deprecatedArtifacts.getDeprecatedComponents().getDeprecatedComponent()
            .forEach(deprecatedComponent -> convert(components, deprecatedComponent).ifPresent(deprecated::add));

      processDeprecatedComponents(components, deprecated);

      return components;
   }

   /**
    * Converts a DeprecatedComponent into a IComponent.
    * 
    * @param components
    *           real components list.
    * @param deprecatedComponent
    *           the DeprecatedComponent to convert.
    * @return Optional of the adapted component.
    */
   private Optional<IComponent> convert(final List<IComponent> components,
         final DeprecatedComponent deprecatedComponent) {
      return components.stream()
            .filter(component -> componentEqualityChecker.isCorrespondingComponent(component, deprecatedComponent))
            .findFirst();
   }

   /**
    * Set deprecated attribute to the corresponding deprecated components.
    * 
    * @param components
    *           components to process.
    * @param deprecated
    *           list of deprecated components.
    */
   private void processDeprecatedComponents(final List<IComponent> components, final List<IComponent> deprecated) {
      components.stream().filter(c -> isDeprecatedComponent(c, deprecated)).forEach(c -> c.setDeprecated(true));
   }

   /**
    * Checks if the installable component is deprecated.
    * 
    * @param component
    *           the installable component
    * @param deprecated
    *           list of deprecated artifacts.
    * @return true if the component is deprecated, false otherwise.
    */
   public boolean isDeprecatedComponent(final IInstallable component, final List<IComponent> deprecated) {
      return deprecated.stream().anyMatch(d -> componentEqualityChecker.isCorrespondingComponent(component, d));

   }

   /**
    * Set the CheckDeprecatedComponents flag, to get the remote deprecated components artifacts file and rewrite the
    * local one.
    * 
    * @param checkDeprecatedComponents
    *           flag to check the artifacts file.
    */
   public void setCheckDeprecatedComponents(final boolean checkDeprecatedComponents) {
      this.checkDeprecatedComponents = checkDeprecatedComponents;
   }

}
