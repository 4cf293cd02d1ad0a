/*
 * Registers three versions of a "wizard" component in a fresh UAB home and checks how the
 * resources manager selects resources from the registry. It covers filtering by the main resources
 * group versus the sub-package group, Maven version order, picking the last and the last
 * compatible resource, and the empty lists or nulls returned for unknown components. The last test
 * shows that external resources declared on a component change which group counts as main and
 * which as sub-package.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.RESOURCES;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.SUB_RESOURCES;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.register;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;

public class ResourcesManagerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private IResourcesManager manager;

  @Before
  public void setUp() throws Exception
  {
    // The fixture is created only for its side effect of making the temporary root the UAB home.
    new LocalRepositoryFixture(tmp.getRoot());
    // The 1.2.0 resources are listed out of order (1.2.10 before 1.2.2) so that sorting shows. The
    // list also holds a sub-package and a cern.other artifact, which appears in none of the
    // main-resource lists.
    register("wizard", "1.2.0", RESOURCES + ":res:1.2.10", RESOURCES + ":res:1.2.2", RESOURCES + ":res:1.3.0",
        SUB_RESOURCES + ":extra:1.0.0", "cern.other:lib:9.0.0");
    register("wizard", "1.3.1", RESOURCES + ":res:1.3.1");
    register("wizard", "2.0.0", RESOURCES + ":res:2.0.0");
    manager = ResourcesManager.getInstance();
  }

  private static List<String> versions(List<UabResource> resources)
  {
    return resources.stream().map(r -> r.getArtifactId() + ":" + r.getVersion()).collect(Collectors.toList());
  }

  @Test
  public void resourcesInstalledForAComponent()
  {
    // main resources only, ascending in Maven order
    assertEquals(Arrays.asList("res:1.2.2", "res:1.2.10", "res:1.3.0"),
        versions(manager.getComponentResources("wizard", "1.2.0")));
    // This list gathers resources from every registered wizard version, still in ascending order.
    assertEquals(Arrays.asList("res:1.2.2", "res:1.2.10", "res:1.3.0", "res:1.3.1", "res:2.0.0"),
        versions(manager.getAllComponentResources("wizard")));
    assertEquals("1.3.0", manager.getLastComponentResource("wizard", "1.2.0").getVersion());

    // by group
    assertEquals(3, manager.getComponentResources("wizard", "1.2.0", RESOURCES).size());
    assertTrue(manager.getComponentResources("wizard", "1.2.0", SUB_RESOURCES).isEmpty());
    assertEquals(Arrays.asList("extra:1.0.0"), versions(manager.getSubPackageResources("wizard", "1.2.0")));
    assertEquals(Arrays.asList("extra:1.0.0"),
        versions(manager.getComponentResourcesOrSubPackageResources("wizard", "1.2.0", SUB_RESOURCES)));
    assertEquals("1.3.0", manager.getLastComponentResource("wizard", "1.2.0", RESOURCES).getVersion());

    // as the upgrade and the generation wizard ask: plug-in id, plug-in version, resources version
    assertEquals("1.2.2", manager.getComponentResource("wizard", "1.2.0", "1.2.2").getVersion());
    // Resource 1.3.1 belongs to wizard 1.3.1, not to 1.2.0, so the lookup gives null.
    assertNull(manager.getComponentResource("wizard", "1.2.0", "1.3.1"));
    // Against 1.2.0, the candidates 1.2.2 and 1.2.10 share major.minor 1.2 while 1.3.0 does not,
    // and the later of the two is 1.2.10.
    assertEquals("1.2.10", manager.getLastCompatibleResource("wizard", "1.2.0", "1.2.0").getVersion());
    assertEquals("1.0.0", manager.getComponentResource(SUB_RESOURCES, "extra", "1.0.0", null).getVersion());

    // compatible versions of the component
    assertEquals("2.0.0", manager.getCompatibleComponentVersion("wizard"));
    // Component version 1.3.0 matches the registered 1.3.1 on major.minor, and res:1.3.1 is that
    // component's only resource.
    assertEquals(Arrays.asList("res:1.3.1"), versions(manager.getCompatibleComponentResources("wizard", "1.3.0")));
  }

  @Test
  public void componentNotInstalled()
  {
    assertTrue(manager.getComponentResources("wizard", "9.9.9").isEmpty());
    assertTrue(manager.getSubPackageResources("other", "1.0.0").isEmpty());
    assertNull(manager.getLastComponentResource("wizard", "9.9.9"));
    // No registered resource is in the 4.0 line.
    assertNull(manager.getLastCompatibleResource("wizard", "1.2.0", "4.0.0"));
    // No component named "other" was registered.
    assertNull(manager.getCompatibleComponentVersion("other"));
  }

  @Test
  public void externalResourcesReplaceTheDerivedGroup() throws Exception
  {
    // This component is registered in addition to the wizard versions from setUp.
    UabComponent component = register("ext", "1.0.0", RESOURCES + ":res:1.0.0", "cern.shared:shared:1.0.1",
        "cern.shared.more:more:1.0.0");
    ExternalResource external = new ExternalResource();
    // With cern.shared declared external, the main list is expected to become shared only,
    // dropping res, and the sub-package list becomes the cern.shared.more group.
    external.setGroupId("cern.shared");
    component.setExternalResources(new ExternalResources());
    component.getExternalResources().getExternalResource().add(external);

    assertEquals(Arrays.asList("shared:1.0.1"), versions(manager.getComponentResources("ext", "1.0.0")));
    assertEquals(Arrays.asList("more:1.0.0"), versions(manager.getSubPackageResources("ext", "1.0.0")));
  }
}
