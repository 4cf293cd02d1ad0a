/*
 * Runs the whole application upgrade on the fixture. The upgrader is built from the three upgrade
 * beans and three callbacks that only record the order of the steps. The test then checks that
 * order, the resources version, the saved configuration and the upgraded spec.
 */
package research.ch.cern.unicos.utilities.upgrade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.HEADER_END;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.read;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.upgrade.application.GenericApplicationUpgrader;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

public class GenericApplicationUpgraderTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void applicationIsUpgradedToTheNewResources() throws Exception
  {
    UpgradeFixture fixture = new UpgradeFixture(tmp.getRoot());
    File config = new File(fixture.app, "UnicosApplication.xml");
    // The spec path is written as an absolute path here, while the assertion below expects it
    // saved relative to the application folder with the platform's separator.
    UpgradeFixture.write(config, UpgradeFixture.config("App", fixture.spec.toAbsolutePath().toString(), ""));
    ApplicationContext core = CoreManager.getCoreBeansFactory();
    List<String> steps = new ArrayList<>();
    GenericApplicationUpgrader upgrader = new GenericApplicationUpgrader(core.getBean(IConfigFileUpgrade.class),
        core.getBean(SpecFileUpgrade.class), core.getBean(ResourcesUpgrade.class), v -> steps.add("config"),
        v -> steps.add("spec"), v -> steps.add("resources"));

    // The fixture puts the template configuration only into the resources jar, not into the
    // application folder, so it is handed over as a supplier that is evaluated only when the
    // upgrader calls it.
    SpecUpgradeResult result = upgrader.upgradeApplication(fixture.app.getPath(),
        () -> Optional.of(new FileSystemResource(new File(fixture.app, UpgradeFixture.TEMPLATE_CONFIG))),
        UpgradeFixture.NEW_RESOURCES, new ArrayList<>(), false, () -> false);

    assertTrue(result.isSuccess());
    // Resources come first although the constructor takes the config callback first: the recorded
    // order is that of the steps, not of the arguments.
    assertEquals(asList("resources", "config", "spec"), steps);
    assertEquals("1.1.0", ResourcesPackageConfig.getInstance(fixture.app.getPath()).getResourcesVersion());
    XMLConfigMapper saved = XMLConfigMapper.getXMLConfig(new FileSystemResource(config));
    assertEquals("new", saved.getApplicationParameter("GeneralData:NewParameter"));
    assertEquals("App", saved.getApplicationParameter("GeneralData:ApplicationName"));
    assertEquals(new File("Specs", "specs.xlsx").getPath(),
        saved.getApplicationParameter("GeneralData:InstancesConfigurationFileName"));
    // For the second instance, the empty remark leaves the merged description as "second", Range
    // Max 20 moves to Max Range and the empty Output gets the default NONE. The new Feedback
    // column is blank, so it is not listed.
    assertEquals(asList("valve2", "second", "20", "NONE"), read(fixture.spec, "OnOff", HEADER_END).get(1));
  }
}
