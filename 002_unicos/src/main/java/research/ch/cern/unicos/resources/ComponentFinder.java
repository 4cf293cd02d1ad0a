package research.ch.cern.unicos.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.exceptions.ComponentNotFoundException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * <p>
 * This service provides methods to find UAB components.
 * </p>
 *
 */
@Service
public class ComponentFinder
{
  // ======================================================================
  //
  // FIELDS
  //
  // ======================================================================

  /**
   * A version compatibility check function
   */
  private BiFunction<String, String, Boolean> versionCompatibilityCheck;

  // ======================================================================
  //
  // CONSTRUCTORS
  //
  // ======================================================================

  /**
   * Initializes a {@link ComponentFinder} instance
   */
  public ComponentFinder()
  {
    this.versionCompatibilityCheck = new VersionCompatibilityCheck();
  }

  // ======================================================================
  //
  // PRIVATE METHODS
  //
  // ======================================================================

  /**
   * This utility method creates and returns a predicate which checks if a UAB component matches the given name.
   *
   * @param name
   *          the component name
   * @return the created predicate
   */
  private Predicate<UabComponent> getComponentNameMatchPredicate(String name)
  {
    return component -> component.getArtifactId().equals(name);
  }

  /**
   * This utility method creates and returns a predicate which checks if a UAB component matches the given version.
   *
   * @param version
   *          the component version
   * @return the created predicate
   */
  private Predicate<UabComponent> getComponentVersionMatchPredicate(String version)
  {
    return component -> component.getVersion().equals(version);
  }

  /**
   * This utility method creates and returns a predicate which checks if a UAB component has a compatible version with
   * the given one.
   *
   * @param version
   *          the given version
   * @return the created predicate
   */
  private Predicate<UabComponent> getCompatibleVersionPredicate(String version)
  {
    return component -> versionCompatibilityCheck.apply(component.getVersion(), version);
  }

  // ======================================================================
  //
  // PUBLIC METHODS
  //
  // ======================================================================

  /**
   * This method finds the {@link UabComponent} matching the given name and version in the given list of components.
   *
   * @param componentName
   *          the component name
   * @param componentVersion
   *          the component version
   * @param components
   *          the list of components
   *
   * @return the matching {@link UabComponent}
   * @throws ComponentNotFoundException
   *           if the component is not found
   */
  public UabComponent findComponent(String componentName, String componentVersion, List<UabComponent> components)
      throws ComponentNotFoundException
  {
    try
    {
      final Predicate<UabComponent> predicate = this.getComponentNameMatchPredicate(componentName)
          .and(this.getComponentVersionMatchPredicate(componentVersion));

      return this.findComponent(predicate, components);

    }
    catch (final ComponentNotFoundException e)
    {
      throw new ComponentNotFoundException("The UAB component " + componentName + " v" + componentVersion + " was not found");
    }

  }

  /**
   * This method finds compatible {@link UabComponent}s matching the given name and version in the given list of
   * components.
   *
   * @param componentName
   *          the component name
   * @param componentVersion
   *          the component version
   * @param components
   *          the list of components
   *
   * @return the matching {@link UabComponent}s, or an empty list if the list of components is <code>null</code>
   */
  public List<UabComponent> findCompatibleComponents(String componentName, String componentVersion,
      List<UabComponent> components)
  {
    final Predicate<UabComponent> predicate = this.getComponentNameMatchPredicate(componentName)
        .and(this.getCompatibleVersionPredicate(componentVersion));

    try
    {
      return this.findComponents(predicate, components);

    }
    catch (final ComponentNotFoundException e)
    {
      return new ArrayList<>();
    }
  }

  /**
   * Retrieves the resources of the given list that match the given group ID
   *
   * @param groupId
   *          the group ID
   * @param resources
   *          the list of resources
   *
   * @return the list of resources which belong to the given group
   */
  public List<UabResource> findResourcesByGroupId(String groupId, List<UabResource> resources)
  {
    final Predicate<UabResource> predicate = resource -> resource.getGroupId().equals(groupId);

    return resources.stream().filter(predicate).collect(Collectors.toList());
  }

  /**
   * This method finds the {@link UabComponent} using the given predicate in the list of components.
   *
   * @param predicate
   *          the component predicate
   * @param components
   *          the UAB components to check
   *
   * @return the found component
   * @throws ComponentNotFoundException
   *           if the component is not found
   */
  private UabComponent findComponent(Predicate<UabComponent> predicate, List<UabComponent> components)
      throws ComponentNotFoundException
  {
    if (components != null)
    {
      final Optional<UabComponent> component = components.stream().filter(predicate).findFirst();

      if (component.isPresent())
      {
        return component.get();
      }
      else
      {
        throw new ComponentNotFoundException("The UAB component was not found");
      }
    }
    else
    {
      throw new ComponentNotFoundException("The UAB component was not found");
    }
  }

  /**
   * This method finds the {@link UabComponent}s using the given predicate in the list of components.
   *
   * @param predicate
   *          the component predicate
   * @param components
   *          the UAB components to check
   *
   * @return a list with all the components which matched the predicate (it may be an empty list)
   * @throws ComponentNotFoundException
   *           if the list of components is <code>null</code>
   */
  private List<UabComponent> findComponents(Predicate<UabComponent> predicate, List<UabComponent> components)
      throws ComponentNotFoundException
  {
    if (components != null)
    {
      return components.stream().filter(predicate).collect(Collectors.toList());
    }
    else
    {
      throw new ComponentNotFoundException("The UAB component was not found");
    }
  }
}
