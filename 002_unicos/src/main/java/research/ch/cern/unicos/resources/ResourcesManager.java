/*
 * Answers queries about the resources packages installed for the components listed in the UAB
 * registry, and extracts a chosen package plus selected sub-packages into an application folder.
 * Each query finds the component in the registry, keeps its resources whose group matches the
 * component's resources groups (equal for main packages, strictly below for sub-packages), and
 * sorts them with UabResourceComparator, so "last" means the final element of that sorted list.
 * Extraction takes a PackageExtractor from the core Spring context, unpacks the main package,
 * copies each sub-package without overwriting files already there, then saves a
 * ResourcesPackageConfig in the target folder. One instance is created lazily under the class lock
 * and keeps the registry manager it was built with.
 */
package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.maven.model.Model;

import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resources.merge.PackageExtractor;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager.CouldNotGetRegistryManagerException;

/**
 * The resources manager: the resources packages installed for the UAB components (as listed in the UAB registry) and
 * their extraction into applications.
 * <p>
 * The main resources packages of a component are those of its resources group: the groups of its external resources
 * if it has any, else <code>cern.uab.resources</code> followed by the component group without
 * <code>cern.uab.components</code>. Its sub-packages are those of the groups below a resources group. Lists are sorted
 * in ascending order ({@link UabResourceComparator}).
 * </p>
 */
public class ResourcesManager implements IResourcesManager
{
  private static final Logger LOGGER = Logger.getLogger(ResourcesManager.class.getName());

  /**
   * With UAB_RESOURCES_GROUP, derives a component's default resources group, e.g.
   * "cern.uab.components.foo" becomes "cern.uab.resources.foo".
   */
  private static final String UAB_COMPONENTS_GROUP = "cern.uab.components";
  private static final String UAB_RESOURCES_GROUP = "cern.uab.resources";

  /**
   * Set once by getInstance under the class lock and never replaced afterwards.
   */
  private static ResourcesManager instance;

  /**
   * Every query reads the installed components and the repository location through this manager.
   */
  private final IRegistryManager registryManager;
  private final ComponentFinder componentFinder = new ComponentFinder();
  private final VersionCompatibilityCheck versionCompatibilityCheck = new VersionCompatibilityCheck();
  private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();
  private final UabResourceComparator resourceComparator = new UabResourceComparator();

  private ResourcesManager(IRegistryManager registryManager)
  {
    this.registryManager = registryManager;
  }

  /**
   * Gets the resources manager (reading the UAB registry if needed).
   *
   * @return the resources manager.
   * @throws CouldNotGetResourcesManagerException if the UAB registry cannot be read.
   */
  public static synchronized IResourcesManager getInstance() throws CouldNotGetResourcesManagerException
  {
    // The registry is fetched on every call, even once the instance exists, so a registry failure
    // is reported as CouldNotGetResourcesManagerException on any call, carrying only the registry
    // error's message text.
    try
    {
      UabRegistryManager registry = UabRegistryManager.getInstance();
      if (instance == null)
      {
        instance = new ResourcesManager(registry);
      }
      return instance;
    }
    catch (CouldNotGetRegistryManagerException e)
    {
      throw new CouldNotGetResourcesManagerException("Could not get the UAB registry: " + e.getMessage());
    }
  }

  // ---------------------------------------------------------------- components and their resources

  private List<UabComponent> getComponents(String componentName)
  {
    // Exact match on the artifact id, so every installed version of the component is returned.
    return registryManager.getUabComponents().stream().filter(c -> c.getArtifactId().equals(componentName))
        .collect(Collectors.toList());
  }

  private UabComponent findComponent(String componentName, String componentVersion)
  {
    try
    {
      // Any exception from the finder, such as no matching component, is logged at FINE and
      // becomes null, which callers turn into an empty list or a null result.
      return componentFinder.findComponent(componentName, componentVersion, registryManager.getUabComponents());
    }
    catch (Exception e)
    {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      return null;
    }
  }

  /** The resources groups of a component. */
  private static List<String> getResourcesGroups(UabComponent component)
  {
    List<String> groups = new ArrayList<>();
    // External resources take precedence: when at least one is listed, only their groups are used
    // and no default group is derived. When there are none and the group lacks the components
    // prefix, the list is empty, so the component has neither main resources nor sub-packages.
    if (component.getExternalResources() != null && !component.getExternalResources().getExternalResource().isEmpty())
    {
      for (ExternalResource external : component.getExternalResources().getExternalResource())
      {
        groups.add(external.getGroupId());
      }
    }
    else if (component.getGroupId().startsWith(UAB_COMPONENTS_GROUP))
    {
      // The substring keeps the part after the prefix, including its leading dot:
      // "cern.uab.components.foo" yields ".foo", giving "cern.uab.resources.foo".
      groups.add(UAB_RESOURCES_GROUP + component.getGroupId().substring(UAB_COMPONENTS_GROUP.length()));
    }
    return groups;
  }

  private static boolean isMainResource(UabComponent component, UabResource resource)
  {
    return getResourcesGroups(component).contains(resource.getGroupId());
  }

  private static boolean isSubPackage(UabComponent component, UabResource resource)
  {
    // The added dot means "cern.uab.resources.foo.doc" is a sub-package of
    // "cern.uab.resources.foo" while "cern.uab.resources.foobar" is not; a resource in the group
    // itself is a main package, not a sub-package.
    return getResourcesGroups(component).stream().anyMatch(g -> resource.getGroupId().startsWith(g + "."));
  }

  /** The sorted resources of the component (name, version) that match the filter. */
  private List<UabResource> getResources(String componentName, String componentVersion,
      Predicate<UabResource> filter)
  {
    UabComponent component = findComponent(componentName, componentVersion);
    if (component == null)
    {
      // A fresh mutable list, so callers may add to the result even when the component is unknown.
      return new ArrayList<>();
    }
    return sort(component.getUabResources().stream().filter(filter));
  }

  private List<UabResource> getMainResources(String componentName, String componentVersion)
  {
    UabComponent component = findComponent(componentName, componentVersion);
    return component == null ? new ArrayList<>() : getMainResources(component);
  }

  private List<UabResource> getMainResources(UabComponent component)
  {
    return sort(component.getUabResources().stream().filter(r -> isMainResource(component, r)));
  }

  private List<UabResource> sort(Stream<UabResource> resources)
  {
    // Ascending order, which is why last() picks the highest resource.
    return resources.sorted(resourceComparator).collect(Collectors.toList());
  }

  private static UabResource last(List<UabResource> resources)
  {
    // Null rather than an exception when nothing matched.
    return resources.isEmpty() ? null : resources.get(resources.size() - 1);
  }

  @Override
  public List<UabResource> getComponentResources(String componentName, String componentVersion)
  {
    return getMainResources(componentName, componentVersion);
  }

  @Override
  public List<UabResource> getComponentResources(String componentName, String componentVersion, String groupId)
  {
    // The main resources are narrowed to the group by ComponentFinder; the order returned is the
    // finder's.
    return componentFinder.findResourcesByGroupId(groupId, getMainResources(componentName, componentVersion));
  }

  @Override
  public List<UabResource> getAllComponentResources(String componentName)
  {
    // Merges the main resources of every installed version of the component and re-sorts the whole
    // set.
    return sort(getComponents(componentName).stream().flatMap(c -> getMainResources(c).stream()));
  }

  @Override
  public UabResource getLastComponentResource(String componentName, String componentVersion)
  {
    return last(getComponentResources(componentName, componentVersion));
  }

  @Override
  public UabResource getLastComponentResource(String componentName, String componentVersion, String groupId)
  {
    return last(getComponentResources(componentName, componentVersion, groupId));
  }

  /**
   * Gets the main resources package of the given version installed for a plug-in.
   *
   * @param pluginId the plug-in id (component name).
   * @param pluginVersion the plug-in version (component version).
   * @param resourcesVersion the version of the resources package.
   * @return the resources package, or null if it is not installed.
   */
  @Override
  public UabResource getComponentResource(String pluginId, String pluginVersion, String resourcesVersion)
  {
    // Exact string match on the version; if several resources share it, for example in different
    // groups, the one sorted last wins.
    return last(getComponentResources(pluginId, pluginVersion).stream()
        .filter(r -> r.getVersion().equals(resourcesVersion)).collect(Collectors.toList()));
  }

  @Override
  public UabResource getComponentResource(String groupId, String componentName, String componentVersion,
      String classifier)
  {
    // Searches the resources of every component, not only one named componentName; a null
    // classifier matches only resources without one, and the first hit in registry order is
    // returned.
    return registryManager.getUabComponents().stream().flatMap(c -> c.getUabResources().stream())
        .filter(r -> r.getGroupId().equals(groupId) && r.getArtifactId().equals(componentName)
            && r.getVersion().equals(componentVersion) && Objects.equals(r.getClassifier(), classifier))
        .findFirst().orElse(null);
  }

  /**
   * Gets the newest main resources package installed for a plug-in that is compatible (same major and minor version)
   * with the given version.
   *
   * @param pluginId the plug-in id (component name).
   * @param pluginVersion the plug-in version (component version).
   * @param compatibleVersion the version the resources must be compatible with.
   * @return the resources package, or null if none is installed.
   */
  @Override
  public UabResource getLastCompatibleResource(String pluginId, String pluginVersion, String compatibleVersion)
  {
    // Keeps the resources that versionCompatibilityCheck accepts against the given version
    // (resource version first) and returns the one sorted last.
    return last(getComponentResources(pluginId, pluginVersion).stream()
        .filter(r -> versionCompatibilityCheck.apply(r.getVersion(), compatibleVersion)).collect(Collectors.toList()));
  }

  @Override
  public JarFile getComponentResourceJarFile(String groupId, String componentName, String componentVersion,
      String classifier) throws IOException
  {
    // For "res", "1.2.0" and classifier "win" this gives "res-1.2.0-win.jar"; a null or empty
    // classifier gives "res-1.2.0.jar".
    String fileName = componentName + "-" + componentVersion
        + (classifier == null || classifier.isEmpty() ? "" : "-" + classifier) + ".jar";
    // Maven repository layout: each dot of the group becomes a folder, e.g.
    // <repository>/cern/uab/resources/foo/res/1.2.0/res-1.2.0.jar.
    File jar = Paths.get(registryManager.getRepositoryLocation(), groupId.split("\\.")).resolve(componentName)
        .resolve(componentVersion).resolve(fileName).toFile();
    if (!jar.isFile())
    {
      throw new IOException("The resources package " + jar + " does not exist");
    }
    // The caller owns the opened JarFile and must close it.
    return new JarFile(jar);
  }

  @Override
  public JarFile getComponentResourceJarFile(String groupId, String componentName, String componentVersion)
      throws IOException
  {
    return getComponentResourceJarFile(groupId, componentName, componentVersion, null);
  }

  @Override
  public boolean areComponentVersionsCompatible(String version1, String version2)
  {
    return versionCompatibilityCheck.apply(version1, version2);
  }

  @Override
  public int compareVersions(String version1, String version2)
  {
    return versionComparator.compare(version1, version2);
  }

  /**
   * Gets the highest installed version of the component.
   *
   * @param componentName the component name.
   * @return the version, or null if the component is not installed.
   */
  @Override
  public String getCompatibleComponentVersion(String componentName)
  {
    // Maximum in Maven order, so "1.10.0" beats "1.9.0" even though it is lower as plain text;
    // null when no version is installed.
    return getComponents(componentName).stream().map(UabComponent::getVersion).max(versionComparator).orElse(null);
  }

  @Override
  public List<UabResource> getCompatibleComponentResources(String componentName, String componentVersion)
  {
    // Main resources of every component that ComponentFinder judges compatible, merged and sorted
    // as one list.
    return sort(componentFinder.findCompatibleComponents(componentName, componentVersion,
        registryManager.getUabComponents()).stream().flatMap(c -> getMainResources(c).stream()));
  }

  @Override
  public List<UabResource> getSubPackageResources(String componentName, String componentVersion)
  {
    UabComponent component = findComponent(componentName, componentVersion);
    // The predicate uses the component found here to compute groups, while getResources looks the
    // component up again to list its resources.
    return component == null ? new ArrayList<>() : getResources(componentName, componentVersion,
        r -> isSubPackage(component, r));
  }

  @Override
  public List<UabResource> getComponentResourcesOrSubPackageResources(String componentName, String componentVersion,
      String groupId)
  {
    UabComponent component = findComponent(componentName, componentVersion);
    // A resource must be in exactly the given group and also be either a main package or a
    // sub-package of the component.
    return component == null ? new ArrayList<>() : getResources(componentName, componentVersion,
        r -> r.getGroupId().equals(groupId) && (isMainResource(component, r) || isSubPackage(component, r)));
  }

  @Override
  public Model getResourceModel(UabResource resource)
  {
    try
    {
      // A new RepoSys is opened on the repository for each call; a read failure is logged and
      // yields null, which callers must handle.
      return new RepoSys(registryManager.getRepositoryLocation()).getArtifactModel(resource.getGroupId(),
          resource.getArtifactId(), resource.getVersion());
    }
    catch (RepoSysException e)
    {
      LOGGER.log(Level.WARNING, "Could not read the POM of " + resource.getArtifactId(), e);
      return null;
    }
  }

  // ---------------------------------------------------------------- extraction

  @Override
  public void extractResources(String groupId, String componentName, String componentVersion,
      String targetDirectory, Package... packages) throws CouldNotExtractResourcesException
  {
    // The main package is extracted first, so its files win: the sub-package copies below never
    // overwrite, and an earlier package also wins over a later one for the same file.
    PackageExtractor extractor = CoreManager.getCoreBeansFactory().getBean(PackageExtractor.class);
    extractor.extractResources(targetDirectory, groupId, componentName, componentVersion);

    List<SubPackage> subPackages = new ArrayList<>();
    if (packages != null)
    {
      for (Package p : packages)
      {
        // Only packages with no extracted folder are extracted; the copy that follows reads
        // getPath(), so extract must have set it.
        if (p.getPath() == null)
        {
          extractor.extract(p);
        }
        copyWithoutOverwriting(Paths.get(p.getPath()), Paths.get(targetDirectory));
        // Records each copied package's coordinates for the saved configuration.
        SubPackage subPackage = new SubPackage();
        subPackage.setGroupId(p.getGroupId());
        subPackage.setArtifactId(p.getArtifactId());
        subPackage.setVersion(p.getVersion());
        subPackages.add(subPackage);
      }
    }

    // Saved even without sub-packages, with an empty list; the resources version recorded is the
    // component version given.
    ResourcesPackageConfig config = new ResourcesPackageConfig();
    config.setResourcesVersion(componentVersion);
    config.setSubPackages(subPackages);
    try
    {
      config.save(targetDirectory);
    }
    catch (ResourcesPackageConfigException e)
    {
      // Only the message of the save error is passed on.
      throw new CouldNotExtractResourcesException(e.getMessage());
    }
  }

  @Override
  public void extractResources(String targetDirectory, UabResource resource, Package... packages)
      throws CouldNotExtractResourcesException
  {
    extractResources(resource.getGroupId(), resource.getArtifactId(), resource.getVersion(), targetDirectory,
        packages);
  }

  @Override
  public void extractResources(String groupId, String componentName, String componentVersion,
      String targetDirectory) throws CouldNotExtractResourcesException
  {
    // The cast passes null as the array itself rather than as one null element, so the package
    // loop is skipped instead of failing on a null package.
    extractResources(groupId, componentName, componentVersion, targetDirectory, (Package[]) null);
  }

  /** Copies the files of a folder into another one, keeping the files that are already there. */
  private static void copyWithoutOverwriting(Path source, Path target) throws CouldNotExtractResourcesException
  {
    // The stream is closed by try-with-resources; Files.walk returns the source itself first,
    // which maps to the target folder, and every folder before its contents, so destination
    // folders exist before files are copied into them.
    try (Stream<Path> files = Files.walk(source))
    {
      for (Path file : (Iterable<Path>) files::iterator)
      {
        // Resolving the relative path as a string lets source and target belong to different file
        // systems.
        Path destination = target.resolve(source.relativize(file).toString());
        if (Files.isDirectory(file))
        {
          Files.createDirectories(destination);
        }
        else if (!Files.exists(destination))
        {
          // Existing files are kept; new ones keep their attributes, such as the modification
          // time.
          Files.copy(file, destination, StandardCopyOption.COPY_ATTRIBUTES);
        }
      }
    }
    catch (IOException e)
    {
      throw new CouldNotExtractResourcesException("Could not copy the sub-package " + source + ": " + e.getMessage());
    }
  }
}
