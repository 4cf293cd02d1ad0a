/*
 * Checks the ordering and matching helpers in isolation, without a UAB home.
 * ArtifactVersionComparator is tested on raw strings, UabResourceComparator on coordinates,
 * VersionCompatibilityCheck on version pairs, and ComponentFinder on plain lists of components and
 * resources.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import research.ch.cern.unicos.resources.exceptions.ComponentNotFoundException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Version order and compatibility, and finding components and resources in registry lists.
 */
public class VersionOrderingTest
{
  @Test
  public void versionsFollowMavenOrderWithSnapshotsAndQualifiers()
  {
    List<String> expected = Arrays.asList("1.2-alpha-1", "1.2-beta", "1.2-rc1", "1.2-SNAPSHOT", "1.2", "1.2.0.1",
        "1.2.1-SNAPSHOT", "1.2.1", "1.10.0");
    List<String> versions = new ArrayList<>(expected);
    // The list is reversed so the sort starts from the opposite of the expected order.
    Collections.reverse(versions);
    versions.sort(new ArtifactVersionComparator());
    assertEquals(expected, versions);
    // A trailing zero segment does not change the order, so 1.2 equals 1.2.0.
    assertEquals(0, new ArtifactVersionComparator().compare("1.2", "1.2.0"));
  }

  @Test
  public void resourcesOrderByGroupArtifactThenVersion()
  {
    List<UabResource> resources = new ArrayList<>(Arrays.asList(new UabResource("g.b", "a", "1.0"),
        new UabResource("g.a", "b", "1.0"), new UabResource("g.a", "a", "1.10"),
        new UabResource("g.a", "a", "1.9-SNAPSHOT"), new UabResource("g.a", "a", "1.9")));
    resources.sort(new UabResourceComparator());
    // Resources sort by group, then by artifact, then by version, so 1.9-SNAPSHOT < 1.9 < 1.10
    // within g.a:a.
    assertEquals(Arrays.asList("g.a:a:1.9-SNAPSHOT", "g.a:a:1.9", "g.a:a:1.10", "g.a:b:1.0", "g.b:a:1.0"),
        resources.stream().map(r -> r.getGroupId() + ":" + r.getArtifactId() + ":" + r.getVersion())
            .collect(Collectors.toList()));
  }

  @Test
  public void compatibleMeansSameMajorAndMinor()
  {
    VersionCompatibilityCheck check = new VersionCompatibilityCheck();
    // Only major and minor are compared; the patch number and the qualifier are ignored.
    assertTrue(check.apply("1.2.0", "1.2.7-SNAPSHOT"));
    assertFalse(check.apply("1.2.0", "1.3.0"));
    assertFalse(check.apply("1.2.0", "2.2.0"));
  }

  @Test
  public void findsComponentsAndResourcesInRegistryLists() throws Exception
  {
    UabComponent old = new UabComponent("cern.uab.components.x", "wiz", "1.1.0");
    UabComponent current = new UabComponent("cern.uab.components.x", "wiz", "1.2.0");
    UabComponent patch = new UabComponent("cern.uab.components.x", "wiz", "1.2.3");
    UabComponent other = new UabComponent("cern.uab.components.x", "other", "1.2.0");
    List<UabComponent> components = Arrays.asList(old, current, patch, other);
    ComponentFinder finder = new ComponentFinder();

    assertEquals(current, finder.findComponent("wiz", "1.2.0", components));
    // 1.2.9 is not registered itself, but 1.2.0 and 1.2.3 share 1.2 and come back in list order.
    // other 1.2.0 is excluded because its artifactId differs.
    assertEquals(Arrays.asList(current, patch), finder.findCompatibleComponents("wiz", "1.2.9", components));
    // A null list gives an empty result instead of an exception.
    assertTrue(finder.findCompatibleComponents("wiz", "1.2.0", null).isEmpty());
    try
    {
      finder.findComponent("wiz", "1.3.0", components);
      fail("an absent version must not be found");
    }
    catch (ComponentNotFoundException e)
    {
      // The message format is part of what is checked: "The UAB component <artifactId> v<version>
      // was not found".
      assertEquals("The UAB component wiz v1.3.0 was not found", e.getMessage());
    }

    UabResource main = new UabResource("cern.uab.resources.x", "res", "1.2.0");
    UabResource sub = new UabResource("cern.uab.resources.x.sub", "res-sub", "1.2.0");
    // The group must match exactly, so the main resource, whose group is only a prefix of the
    // searched one, is left out.
    assertEquals(Arrays.asList(sub), finder.findResourcesByGroupId("cern.uab.resources.x.sub", Arrays.asList(main, sub)));
  }
}
