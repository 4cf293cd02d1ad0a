/*
 * Checks that the registry manager, pointed at a UAB home through a system property, starts with
 * no components and update checks on, writes a registry file holding components with nested
 * resources, external resources, config flags and toggles, and that a manager reading a copy of
 * that file sees the same values. The second test reads a hand-written minimal file and a
 * truncated one. Each test changes the home property, so setUp saves its value and tearDown puts
 * it back. The assertions expect getInstance to pick up the current property value on every call,
 * since the home changes between calls.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * The UAB registry written into the UAB home and read back.
 */
public class UabRegistryManagerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Home property value seen before the test; null when the property was unset.
   */
  private String previousHome;

  @Before
  public void setUp()
  {
    previousHome = System.getProperty(UabRegistryManager.UAB_HOME_PROPERTY);
  }

  @After
  public void tearDown()
  {
    // System.setProperty rejects a null value, so an originally absent property has to be cleared
    // instead of set.
    if (previousHome == null)
    {
      System.clearProperty(UabRegistryManager.UAB_HOME_PROPERTY);
    }
    else
    {
      System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, previousHome);
    }
  }

  @Test
  public void registryWrittenAndReadBackKeepsComponentsResourcesAndFlags() throws Exception
  {
    File home = new File(tmp.getRoot(), "uab");
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, home.getPath());
    // The home folder does not exist yet, and the manager is still expected to report its
    // locations, with the repository as a subfolder named repository.
    IRegistryManager manager = UabRegistryManager.getInstance();
    assertEquals(home.getAbsolutePath(), manager.getUabHomeLocation());
    assertEquals(home.getAbsolutePath() + File.separator + "repository", manager.getRepositoryLocation());
    assertTrue(manager.getUabComponents().isEmpty());
    assertTrue(manager.getUabRegistry().getConfig().isCheckUpdates());

    UabComponent component = new UabComponent("cern.uab.components.example", "example-wizard", "1.2.0");
    component.setLauncherPanel("LAUNCHER");
    component.setImageLocation("images/example.png");
    UabResource resource = new UabResource("cern.uab.resources.example", "example-resources", "1.2.3");
    resource.setClassifier("sub");
    component.getUabResources().add(resource);
    ExternalResources external = new ExternalResources();
    ExternalResource externalResource = new ExternalResource();
    externalResource.setGroupId("cern.other.resources");
    externalResource.setCheckCompatibility(true);
    external.getExternalResource().add(externalResource);
    component.setExternalResources(external);
    manager.getUabComponents().add(component);
    manager.getUabRegistry().getConfig().setLaunchersUpdated(true);
    // Setting a toggle to true and then to false must leave it disabled after the round trip,
    // which is checked below together with the toggle left on.
    manager.setToggle("launchers-jdk-11-multirunner-update", true);
    manager.setToggle("dropped", true);
    manager.setToggle("dropped", false);
    manager.generateRegistryFile(false);

    // read back through another UAB home holding the written file
    File otherHome = tmp.newFolder("other");
    // The copy is named uab-registry.xml, the same name the second test writes, so the manager of
    // the other home reads it as its registry.
    Files.copy(new File(manager.getRegistryFileLocation()).toPath(), new File(otherHome, "uab-registry.xml").toPath());
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, otherHome.getPath());
    UabRegistry read = UabRegistryManager.getInstance().getUabRegistry();

    // The file read back gives false here, while the empty manager above and the file with no
    // config element in the second test both give true.
    assertFalse(read.getConfig().isCheckUpdates());
    assertTrue(read.getConfig().isLaunchersUpdated());
    assertTrue(UabRegistryManager.getInstance().isToggleEnabled("launchers-jdk-11-multirunner-update"));
    assertFalse(UabRegistryManager.getInstance().isToggleEnabled("dropped"));
    assertEquals(1, read.getUabComponents().getUabComponent().size());
    UabComponent readComponent = read.getUabComponents().getUabComponent().get(0);
    // Joining the five fields with colons compares them all in one assertion and shows every value
    // when it fails.
    assertEquals("cern.uab.components.example:example-wizard:1.2.0:LAUNCHER:images/example.png",
        readComponent.getGroupId() + ":" + readComponent.getArtifactId() + ":" + readComponent.getVersion() + ":"
            + readComponent.getLauncherPanel() + ":" + readComponent.getImageLocation());
    UabResource readResource = readComponent.getUabResources().get(0);
    assertEquals("cern.uab.resources.example:example-resources:1.2.3:sub", readResource.getGroupId() + ":"
        + readResource.getArtifactId() + ":" + readResource.getVersion() + ":" + readResource.getClassifier());
    ExternalResource readExternal = readComponent.getExternalResources().getExternalResource().get(0);
    assertEquals("cern.other.resources", readExternal.getGroupId());
    assertTrue(readExternal.isCheckCompatibility());
  }

  @Test
  public void componentWithoutOptionalPartsAndUnreadableRegistry() throws Exception
  {
    // Minimal registry: one component with only its coordinates, no resources, external resources
    // or config element.
    File home = tmp.newFolder("minimal");
    Files.write(new File(home, "uab-registry.xml").toPath(),
        ("<uabRegistry xmlns=\"http://www.registry.updates.unicos.cern.ch.research\"><uabComponents><uabComponent>"
            + "<groupId>g</groupId><artifactId>a</artifactId><version>1.0</version></uabComponent></uabComponents>"
            + "</uabRegistry>").getBytes(StandardCharsets.UTF_8));
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, home.getPath());
    UabRegistryManager manager = UabRegistryManager.getInstance();
    UabComponent component = manager.getUabComponents().get(0);
    assertTrue(component.getUabResources().isEmpty());
    // An absent resource list reads as an empty list, but absent external resources read as null.
    assertNull(component.getExternalResources());
    // With no config element, check-updates reads true and launchers-updated reads false.
    assertTrue(manager.getUabRegistry().getConfig().isCheckUpdates());
    assertFalse(manager.getUabRegistry().getConfig().isLaunchersUpdated());

    File broken = tmp.newFolder("broken");
    // A truncated root tag is not well-formed XML, so getInstance must throw
    // CouldNotGetRegistryManagerException and not return a manager.
    Files.write(new File(broken, "uab-registry.xml").toPath(), "<uabRegistry".getBytes(StandardCharsets.UTF_8));
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, broken.getPath());
    try
    {
      UabRegistryManager.getInstance();
      fail("an unreadable registry file must be reported");
    }
    catch (UabRegistryManager.CouldNotGetRegistryManagerException e)
    {
      // expected
    }
  }
}
