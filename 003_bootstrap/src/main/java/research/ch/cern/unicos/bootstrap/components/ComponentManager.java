/*
 * Builds the component list for the bootstrap wizard by merging components found in the remote
 * repository with those recorded in the local registry file, then stores the list and several
 * update flags on the shared wizard model. initializeComponents drives every step in order: it
 * queries the repository, reads the installed components, fetches descriptions for both lists, and
 * folds installed data into the repository list. It then collects deprecated components, orders
 * the list, and, only when the repository returned something, checks for resource package and
 * bootstrap updates. The model is both an input (remote repositories, the check-updates setting)
 * and the output.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.deprecated.DeprecatedComponentManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;

@Service
public class ComponentManager {
  private static final Logger LOGGER = Logger.getLogger(ComponentManager.class.getName());

  @Autowired
  private BootstrapWizardModel model;

  @Autowired
  private IRegistryManager registryManager;

  @Autowired
  private RepositoryQuery repositoryQuery;

  @Autowired
  private ArtifactVersionComparator artifactVersionComparator;

  @Autowired
  private DeprecatedComponentManager deprecatedComponentManager;

  @Autowired
  private IRepoSys repoSys;

  public void initializeComponents() {
    
    // Starts as an empty list so that an IOException leaves it empty, which marks the repository
    // unavailable below instead of aborting initialization.
    List<IComponent> nexusComponents = new ArrayList<>();
    try {
       nexusComponents = repositoryQuery.getUabComponents();
    } catch (IOException e) {
      String message = "IO Exception getting the UAB components from the remote repository: " + e.getMessage();
      LOGGER.log(Level.FINE, message, e);
    }
    
    // Availability is inferred only from a non-empty result, so a reachable repository that
    // returns no components also counts as unavailable.
    model.setRepositoryAvailable(!nexusComponents.isEmpty());

    // Must run before the deprecation check, because reading the registry sets the check-updates
    // flag that is read on the line passed to setCheckDeprecatedComponents.
    List<IComponent> installedComponents = getInstalledComponents();

    resolveComponentDescriptors(installedComponents);
    resolveComponentDescriptors(nexusComponents);

    // Works on nexusComponents in place, so from here on that list carries installed data and also
    // holds any installed components the repository did not return.
    resolveInstalledComponents(installedComponents, nexusComponents);

    deprecatedComponentManager.setCheckDeprecatedComponents(model.isCheckUpdates());
    List<IComponent> deprecatedComponents = deprecatedComponentManager
      .getDeprecatedComponents(ListUtils.union(installedComponents, nexusComponents));
    model.setUabComponentsDeprecated(deprecatedComponents);

    // The boolean returned by ArtifactOrdering.arrange becomes the component-updates flag; the
    // cast only views the same list as IInstallable.
    boolean areComponentUpdatesAvailable = ArtifactOrdering.arrange((List<IInstallable>) (List<?>) nexusComponents);
    model.setComponentUpdatesAvailable(areComponentUpdatesAvailable);
    
    model.setUabComponents(nexusComponents);

    // Reads the flag set from the repository query, so both update checks are skipped when nothing
    // came back.
    if (model.isRepositoryAvailable()) {
      checkResourcePackageUpdates(nexusComponents);
      checkBootstrapUpdates();
    }
  }
  
  
  /**
   * Lets callers replace the autowired repository system used for description lookups.
   */
  public void setRepoSys(IRepoSys repo) {
    this.repoSys = repo;
  }

  private List<IComponent> getInstalledComponents() {

    File uabRegistryFile = new File(Bootstrap.getRegistryFileLocation());
    // Without a registry file, nothing is installed and the check-updates flag on the model is
    // left as it was.
    if (!uabRegistryFile.exists()) {
      return new ArrayList<>();
    }

    UabRegistry uabRegistry = registryManager.getUabRegistry();
    model.setCheckUpdates(uabRegistry.getConfig().isCheckUpdates());

    List<UabComponent> installedComponents = uabRegistry.getUabComponents().getUabComponent();
    return installedComponents.stream().map(c -> convert(c)).collect(Collectors.toList());

  }

  /**
   * Copies the coordinates plus launcher, image and resource data into a Component marked
   * installed.
   */
  private IComponent convert(UabComponent uabComponent) {
    Component component = new Component(uabComponent.getGroupId(), uabComponent.getArtifactId(),
      uabComponent.getVersion());
    component.setInstalled(true);
    component.setLauncherPanel(uabComponent.getLauncherPanel());
    component.setImageLocation(uabComponent.getImageLocation());
    component.setUabResources(uabComponent.getUabResources());
    component.setExternalResources(uabComponent.getExternalResources());
    return component;

  }

  private void resolveComponentDescriptors(List<IComponent> components) {
    // Repositories are set on every call, so lookups always use the model's current remote
    // repository list.
    repoSys.setRepositories(model.getRemoteRepositories());

    components.forEach(component -> {
      String description = repoSys.getArtifactDescription(component.getGroupId(),
        component.getArtifactId(), component.getVersion());
      component.setDescription(description);
    });
  }

  private List<IComponent> resolveInstalledComponents(List<IComponent> installedComponents,
                                                     List<IComponent> availableComponents) {


		// Matching uses equals; for example, an installed component that equals a repository entry
		// gives that entry its installed flag and resources, while one absent from the repository
		// is appended as a new Component with the same coordinates and data.
		for (IComponent installedComponent : installedComponents) {
			if (availableComponents.contains(installedComponent)) {
				availableComponents.stream().filter(availableComponent -> availableComponent.equals(installedComponent))
						.findFirst()
					.ifPresent(availableComponent -> setInstalledComponentData(installedComponent, availableComponent));
			} else {
				Component component = new Component(installedComponent.getGroupId(), installedComponent.getArtifactId(),
						installedComponent.getVersion());
				setInstalledComponentData(installedComponent, component);
				availableComponents.add(component);
			}
		}

		return availableComponents;
	}

  private void setInstalledComponentData(IComponent from, IComponent to) {
    to.setInstalled(true);
    to.setUabResources(from.getUabResources());
    to.setExternalResources(from.getExternalResources());
    to.setLauncherPanel(from.getLauncherPanel());
    to.setImageLocation(from.getImageLocation());
  }

  private void checkResourcePackageUpdates(List<IComponent> uabComponents) {
    IResourcesManager resourcesManager;
    // If the ResourcesManager cannot be obtained, the warning is logged and the resource-update
    // flag is left unchanged.
    try {
      resourcesManager = ResourcesManager.getInstance();
    } catch (CouldNotGetResourcesManagerException e) {
      String message = "The ResourcesManager instance could not be obtained: " + e.getMessage();
      LOGGER.log(Level.WARNING, message, e);
      return;
    }

    // Only installed components are checked, and anyMatch stops at the first one that has a newer
    // resource.
    boolean resourceUpdatesAvailable = uabComponents.stream()
      .anyMatch(c -> c.isInstalled() && areResourceUpdates(c, resourcesManager));
    model.setResourceUpdatesAvailable(resourceUpdatesAvailable);
  }

  private boolean areResourceUpdates(IComponent artifact, IResourcesManager resourcesManager) {
    List<IInstallable> repositoryResources = repositoryQuery.getUabComponentResources(artifact);
    if (repositoryResources.isEmpty()) {
      return false;
    }

    // Repository resources are grouped by key, and each group is compared on its own; the text
    // before the first colon of the key selects the installed resources to compare against.
    Map<String, List<IInstallable>> resourcesMap = ArtifactOrdering.mapping(repositoryResources,
      ArtifactOrdering.GROUP_ARTIFACT_KEY);
    for (Map.Entry<String, List<IInstallable>> entry : resourcesMap.entrySet()) {
      String lastRepositoryResourceVersion
        = ArtifactOrdering.getLastVersion(entry.getValue()).orElse(null).getVersion();

      List<UabResource> installedResources = resourcesManager.getComponentResourcesOrSubPackageResources(
        artifact.getArtifactId(), artifact.getVersion(), entry.getKey().split(":")[0]);

      // The last element of the installed list is taken as the installed version; an empty list
      // gives null, which counts as an update.
      String lastResourceVersion = installedResources.isEmpty()
        ? null : installedResources.get(installedResources.size() - 1).getVersion();

      // For example, a repository version of 1.2.0 against an installed 1.1.0 compares above zero,
      // so an update is reported at once.
      if (lastResourceVersion == null || artifactVersionComparator.compare(lastRepositoryResourceVersion,
        lastResourceVersion) > 0) {
        return true;
      }

    }

    return false;
  }

  private void checkBootstrapUpdates() {
    List<IComponent> uabBootstrapArtifacts = repositoryQuery.getBootstrapArtifacts();
    if (!uabBootstrapArtifacts.isEmpty()) {
      // Natural ordering is sorted and then reversed so that index 0 holds the greatest artifact.
      Collections.sort(uabBootstrapArtifacts);
      Collections.reverse(uabBootstrapArtifacts);

      // Flags an update only when the running bootstrap version is lower; the flag is never reset
      // to false here.
      if (artifactVersionComparator.compare(AWizard.getWizardManager().getVersionId(),
        uabBootstrapArtifacts.get(0).getVersion()) < 0) {
        model.setBootstrapUpdateAvailable(true);
        model.setBootstrapUpdate(uabBootstrapArtifacts.get(0));
      }
    }
  }

}
