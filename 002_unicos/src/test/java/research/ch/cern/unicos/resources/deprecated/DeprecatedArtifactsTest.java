/*
 * Writes a deprecated-artifacts.xml into a temporary UAB home and checks that
 * DeprecatedComponentManager flags only matching components and DeprecatedResourceManager
 * recognises only matching resources. The UAB home property is saved before each test and restored
 * or cleared afterwards, so the change does not carry over to later tests in the same JVM.
 * TestComponent is a minimal IComponent that holds coordinates and a deprecated flag; its other
 * members do nothing or return fixed values.
 */
package research.ch.cern.unicos.resources.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Tagging of deprecated components and resources from the deprecated-artifacts.xml of the UAB home.
 */
public class DeprecatedArtifactsTest
{
  /**
   * Lists one deprecated component, cern.uab.components.x:wiz:1.0.0, and one deprecated resource,
   * cern.uab.resources.x:res:1.0.1, in the deprecated-artifacts namespace.
   */
  private static final String DEPRECATED_ARTIFACTS = "<deprecatedArtifacts xmlns=\"http://www.deprecated.unicos.cern.ch.research\">"
      + "<deprecatedComponents><deprecatedComponent><groupId>cern.uab.components.x</groupId><artifactId>wiz</artifactId>"
      + "<version>1.0.0</version></deprecatedComponent></deprecatedComponents><deprecatedResources><deprecatedResource>"
      + "<groupId>cern.uab.resources.x</groupId><artifactId>res</artifactId><version>1.0.1</version>"
      + "</deprecatedResource></deprecatedResources></deprecatedArtifacts>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String previousHome;

  @Before
  public void setUp()
  {
    // null here means the property was unset, which tearDown uses to choose between clearing it
    // and restoring it.
    previousHome = System.getProperty(UabRegistryManager.UAB_HOME_PROPERTY);
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, tmp.getRoot().getPath());
  }

  @After
  public void tearDown()
  {
    // System.setProperty throws NullPointerException for a null value, so an unset property has to
    // be cleared instead.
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
  public void tagsDeprecatedComponentsAndResources() throws Exception
  {
    // The file is written before either manager is created or queried.
    Files.write(new File(tmp.getRoot(), "deprecated-artifacts.xml").toPath(),
        DEPRECATED_ARTIFACTS.getBytes(StandardCharsets.UTF_8));

    TestComponent deprecated = new TestComponent("cern.uab.components.x", "wiz", "1.0.0");
    TestComponent newer = new TestComponent("cern.uab.components.x", "wiz", "1.0.1");
    // These are near misses: newer differs only in version, and otherGroup differs only in group.
    TestComponent otherGroup = new TestComponent("cern.uab.components.y", "wiz", "1.0.0");
    List<IComponent> components = Arrays.asList(deprecated, newer, otherGroup);

    DeprecatedComponentManager componentManager = new DeprecatedComponentManager();
    componentManager.setCheckDeprecatedComponents(false);
    // The whole input list is returned, not only the deprecated entry; the flags set on each
    // component show the outcome.
    assertEquals(components, componentManager.getDeprecatedComponents(components));
    assertTrue(deprecated.isDeprecated());
    assertFalse(newer.isDeprecated());
    assertFalse(otherGroup.isDeprecated());

    DeprecatedResourceManager resourceManager = new DeprecatedResourceManager();
    // Matching needs the exact version: 1.0.1 is listed, 1.0.2 is not.
    assertTrue(resourceManager.isDeprecated(new UabResource("cern.uab.resources.x", "res", "1.0.1")));
    assertFalse(resourceManager.isDeprecated(new UabResource("cern.uab.resources.x", "res", "1.0.2")));
  }

  @Test
  public void withoutDeprecatedArtifactsFileNothingIsTagged()
  {
    TestComponent component = new TestComponent("cern.uab.components.x", "wiz", "1.0.0");
    DeprecatedComponentManager componentManager = new DeprecatedComponentManager();
    componentManager.setCheckDeprecatedComponents(false);
    // Without the file an empty list comes back and no flag is changed, unlike the case with the
    // file, where the full input list is returned.
    assertTrue(componentManager.getDeprecatedComponents(Arrays.<IComponent> asList(component)).isEmpty());
    assertFalse(component.isDeprecated());
    assertTrue(new DeprecatedResourceManager().getDeprecatedResources().isEmpty());
  }

  /** A plain component. */
  private static final class TestComponent implements IComponent
  {
    private final String groupId;
    private final String artifactId;
    private final String version;
    /**
     * The only mutable state; it is what the manager sets and the assertions read.
     */
    private boolean deprecated;

    TestComponent(String groupId, String artifactId, String version)
    {
      this.groupId = groupId;
      this.artifactId = artifactId;
      this.version = version;
    }

    @Override
    public String getGroupId()
    {
      return groupId;
    }

    @Override
    public String getArtifactId()
    {
      return artifactId;
    }

    @Override
    public String getVersion()
    {
      return version;
    }

    @Override
    public boolean isDeprecated()
    {
      return deprecated;
    }

    @Override
    public void setDeprecated(boolean deprecated)
    {
      this.deprecated = deprecated;
    }

    @Override
    public boolean isInstalled()
    {
      return false;
    }

    @Override
    public int compareTo(IInstallable o)
    {
      // Every TestComponent compares equal to any IInstallable.
      return 0;
    }

    @Override
    public String getDescription()
    {
      return null;
    }

    @Override
    public void setDescription(String description)
    {
    }

    @Override
    public void setInstalled(boolean installed)
    {
    }

    @Override
    public boolean isInstall()
    {
      return false;
    }

    @Override
    public void setInstall(boolean install)
    {
    }

    @Override
    public List<UabResource> getUabResources()
    {
      // Returns null, not an empty list.
      return null;
    }

    @Override
    public void setUabResources(List<UabResource> uabResources)
    {
    }

    @Override
    public ExternalResources getExternalResources()
    {
      return null;
    }

    @Override
    public void setExternalResources(ExternalResources externalResources)
    {
    }

    @Override
    public String getLauncherPanel()
    {
      return null;
    }

    @Override
    public void setLauncherPanel(String launcherPanel)
    {
    }

    @Override
    public String getImageLocation()
    {
      return null;
    }

    @Override
    public void setImageLocation(String imageLocation)
    {
    }
  }
}
