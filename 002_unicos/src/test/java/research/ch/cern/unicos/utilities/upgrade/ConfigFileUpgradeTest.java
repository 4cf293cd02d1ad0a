/*
 * Checks the configuration-file upgrade bean against a small application folder. The upgrade takes
 * a supplier of the template resource and the application path. It must add the parameters the
 * application's configuration lacks, keep the application's own values and leave the shared
 * technical parameters pointing at the reloaded file. A missing template must throw and leave the
 * file byte for byte as it was.
 */
package research.ch.cern.unicos.utilities.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ByteArrayResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.upgrade.exception.ConfigFileUpgradeException;

public class ConfigFileUpgradeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File app;
  private File config;
  private IConfigFileUpgrade upgrade;

  @Before
  public void setUp() throws Exception
  {
    app = tmp.newFolder("app");
    config = new File(app, "UnicosApplication.xml");
    UpgradeFixture.write(config, UpgradeFixture.config("App", "Specs/specs.xlsx", ""));
    upgrade = CoreManager.getCoreBeansFactory().getBean(IConfigFileUpgrade.class);
  }

  @Test
  public void templateParametersAreAddedAndTheConfigurationReloaded() throws Exception
  {
    // The template differs from the application in name and spec path and adds one parameter, so
    // each assertion shows whether a value came from the application or from the template.
    ByteArrayResource template = new ByteArrayResource(UpgradeFixture.config("Template", "Specs/template.xlsx",
        "<parameter><name>NewParameter</name><value>new</value></parameter>").getBytes(StandardCharsets.UTF_8));

    upgrade.upgrade(() -> Optional.of(template), app.getPath());

    XMLConfigMapper mapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    // Canonical files are compared because the mapper's resource may name the same file through
    // another path.
    assertEquals(config.getCanonicalFile(), mapper.getConfigResource().getFile().getCanonicalFile());
    assertEquals("App", mapper.getApplicationParameter("GeneralData:ApplicationName"));
    assertEquals("Specs/specs.xlsx", mapper.getApplicationParameter("GeneralData:InstancesConfigurationFileName"));
    assertEquals("new", mapper.getApplicationParameter("GeneralData:NewParameter"));
  }

  @Test
  public void missingTemplateFails() throws Exception
  {
    byte[] before = Files.readAllBytes(config.toPath());
    try
    {
      upgrade.upgrade(Optional::empty, app.getPath());
      // If upgrade returns normally, fail throws an AssertionError, which the catch below does not
      // swallow.
      fail("a missing template must fail the upgrade");
    }
    catch(ConfigFileUpgradeException e)
    {
      assertEquals(new String(before, StandardCharsets.UTF_8),
          new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
    }
  }
}
