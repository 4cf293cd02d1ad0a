package research.ch.cern.unicos.resources;

import java.io.IOException;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.maven.model.Model;

import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * <p>
 * The resources manager provides a method to extract the resources of a UAB component inside a given directory.
 * </p>
 *
 */
public interface IResourcesManager
{
  /**
   * Extracts the component's resources into the specified directory. It also extracts the resources of the dependencies
   * which are inside any of the contained packages.
   *
   * @param groupId
   *          the component group to extract the resources from.
   * @param componentName
   *          the component name to extract the resources from.
   * @param componentVersion
   *          the version of the component.
   * @param targetDirectory
   *          the directory to extract the resources in.
   * @param packages
   *          the packages of dependencies that shall be extracted.
   * @throws CouldNotExtractResourcesException
   *           if something goes wrong during the extraction process.
   */
  void extractResources(String groupId, String componentName, String componentVersion, String targetDirectory, Package... packages)
      throws CouldNotExtractResourcesException;

  /**
   * Extracts the resources in the specified directory. It also extracts the resources of the dependencies which are
   * inside any of the contained packages.
   *
   * @param targetDirectory
   *          the target directory where the resources shall be extracted.
   * @param resource
   *          the UAB resource to extract.
   * @param packages
   *          the array of packages to extract.
   * @throws CouldNotExtractResourcesException
   *           if something goes wrong.
   */
  void extractResources(String targetDirectory, UabResource resource, Package... packages)
      throws CouldNotExtractResourcesException;

  /**
   * Extracts the specified resources into the specified directory but without any other dependency resources.
   *
   * @param groupId
   *          the group ID of the components.
   * @param componentName
   *          the component name to extract the resources from.
   * @param componentVersion
   *          the version of the component.
   * @param targetDirectory
   *          the directory to extract the resources into.
   * @throws CouldNotExtractResourcesException
   *           if something goes wrong.
   */
  void extractResources(String groupId, String componentName, String componentVersion, String targetDirectory)
      throws CouldNotExtractResourcesException;

  /**
   * Returns a {@link List} of all the resources with the given component name and version.
   *
   * @param componentName
   *          the component name.
   * @param componentVersion
   *          the component's version.
   * @return a {@link List} of {@link UabResource} objects.
   */
  List<UabResource> getComponentResources(String componentName, String componentVersion);

  /**
   * Returns a {@link List} of all the resources with the specified component name, component version, for the group ID
   * of all the components.
   *
   * @param componentName
   *          the component name.
   * @param componentVersion
   *          the component's version.
   * @param groupId
   *          the group ID of the resources.
   * @return a {@link List} of {@link UabResource} objects with the specified resources.
   */
  List<UabResource> getComponentResources(String componentName, String componentVersion, String groupId);

  /**
   * Retrieves all the resources which have the given component's name, for any version of the given component
   * 
   * @param componentName
   *          the component name
   * @return a list of resources or an empty list if no resource is found
   */
  List<UabResource> getAllComponentResources(String componentName);

  /**
   * Returns the {@link UabResource} object of the last (most recent) version of the specified component, (highest
   * version number).
   *
   * @param componentName
   *          the name of the resource's component.
   * @param componentVersion
   *          the version of the resource's component.
   * @return the last UabResource or <b>null</b> if it does not exist.
   */
  UabResource getLastComponentResource(String componentName, String componentVersion);

  /**
   * Returns the {@link UabResource} object of the last (most recent) version of the specified component, (highest
   * version number).
   *
   * @param componentName
   *          the name of the resource's component.
   * @param componentVersion
   *          the version of the resource's component.
   * @param groupId
   *          the group id of the resource to search for.
   * @return the last UabResource or <b>null</b> if it does not exist.
   */
  UabResource getLastComponentResource(String componentName, String componentVersion, String groupId);

  /**
   * Returns the {@link UabResource} object of the specified component (name, version) with the given resource version.
   *
   * @param componentName
   *          the component name.
   * @param componentVersion
   *          the version of the resource's component.
   * @param resourcesVersion
   *          the version of the resource.
   * @return the UabResource with the specified version or <b>null</b> if it does not exist.
   */
  UabResource getComponentResource(String componentName, String componentVersion, String resourcesVersion);

  /**
   * Returns the {@link UabResource} object of the specified component (group, name, version).
   *
   * @param groupId
   *          the group ID of the resource.
   * @param componentName
   *          the component name.
   * @param componentVersion
   *          the version of the resource's component.
   * @param classifier
   *          the resource classifier.
   * @return the UabResource with the specified groupId, name, version and classifier or <b>null</b> if it does not
   *         exist.
   */
  UabResource getComponentResource(String groupId, String componentName, String componentVersion, String classifier);

  /**
   * Returns the {@link UabResource} object of the last and compatible (same minor and major version)with the given
   * version, (highest version number).
   *
   * @param componentName
   *          the name of the resource's component.
   * @param componentVersion
   *          the version of the resource's component.
   * @param compatibleVersion
   *          the version the resource must be compatible with.
   * 
   * @return the last UabResource or <b>null</b> if it does not exist.
   */
  UabResource getLastCompatibleResource(String componentName, String componentVersion, String compatibleVersion);

  /**
   * Retrieves a {@link JarFile} for the given component resource, if it exists.
   *
   * @param groupId
   *          the group ID of the resource
   * @param componentName
   *          the name of the resource component
   * @param componentVersion
   *          the version of the resource component
   * @param classifier
   *          the resource classifier
   * @return the {@link JarFile}
   * @throws IOException
   *           if it was not possible to retrieve the {@link JarFile}
   */
  JarFile getComponentResourceJarFile(String groupId, String componentName, String componentVersion, String classifier)
      throws IOException;

  /**
   * Retrieves a {@link JarFile} for the given component resource, if it exists.
   * 
   * @param groupId
   *          the group ID of the resource
   * @param componentName
   *          the name of the resource component
   * @param componentVersion
   *          the version of the resource component
   * @return the {@link JarFile}
   * @throws IOException
   *           if it was not possible to retrieve the {@link JarFile}
   */
  JarFile getComponentResourceJarFile(String groupId, String componentName, String componentVersion) throws IOException;

  /**
   * Compares two different components versions according to the following criteria:
   * <ul>
   * <li>Major version number are the same
   * <li>Minor version numbers are the same
   * </ul>
   * 
   * @param version1
   *          the first version
   * @param version2
   *          the second version
   * @return true if both versions are compatible, false otherwise
   */
  boolean areComponentVersionsCompatible(String version1, String version2);

  /**
   * Compares two different components versions (semantic versioning)
   * 
   * @param version1
   *          the first version
   * @param version2
   *          the second version
   * @return a negative integer, zero, or a positive integer if first version is less than, equal to, or greater than
   *         the second version
   */
  int compareVersions(String version1, String version2);

  /**
   * Retrieves the most compatible component version with the given one. For example:
   * <ul>
   * <li>Given version is 1.2.3 and existing version 1.2.1, the latest existing version is retrieved
   * <li>Given version is 1.2.3 and existing versions 1.3.0 and 1.3.1, the latest existing version is retrieved
   * </ul>
   * 
   * @param componentName
   *          the component name
   * @return the most compatible version or null if no compatible found
   */
  String getCompatibleComponentVersion(String componentName);

  /**
   * Retrieves compatible resources for the given component and version.
   * 
   * @param componentName
   *          the component name
   * @param componentVersion
   *          the component version
   * @return the list of compatible resources
   */
  List<UabResource> getCompatibleComponentResources(String componentName, String componentVersion);

  /**
   * Retrieves the sub package resources belonging to the given component
   * 
   * @param componentName
   *          the name of the component
   * @param componentVersion
   *          the version of the component
   * @return a list of {@link UabResource}s representing the sub packages of the component
   */
  List<UabResource> getSubPackageResources(String componentName, String componentVersion);

  /**
   * Retrieves the component resources or sub packages resources of the given component.
   * 
   * @param componentName
   *          the component name.
   * @param componentVersion
   *          the component's version.
   * @param groupId
   *          the group ID of the resources.
   * @return a {@link List} of {@link UabResource} objects.
   */
  List<UabResource> getComponentResourcesOrSubPackageResources(String componentName, String componentVersion, String groupId);

  /**
   * Returns the {@link Model} element of the {@link UabResource} pom file.
   * 
   * @param resource
   *          the {@link UabResource} to get the {@link Model} from.
   *
   * @return the {@link Model} of the {@link UabResource}.
   */
  Model getResourceModel(UabResource resource);
}
