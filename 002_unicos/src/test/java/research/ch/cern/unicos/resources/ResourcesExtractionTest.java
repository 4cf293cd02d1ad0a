/*
 * Extracts resources packages into an application folder, using a local repository built by the
 * fixture. setUp installs a cern baseline library, a third-party library, the main package res
 * 1.2.0 and the sub-package extra 1.0.0. res depends on both libraries and carries a package
 * configuration, Resources/a.txt and an upgrade spec; extra carries its own a.txt, a b.txt and a
 * longer spec. setUp also writes UnicosApplication.xml into the application folder. The tests
 * cover extraction through ResourcesUpgrade and ResourcesManager, reading package configurations
 * by folder and by coordinates, and the upgrade-spec and parameter mergers taken from the core
 * beans factory.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.RESOURCES;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.SUB_RESOURCES;
import static research.ch.cern.unicos.resources.LocalRepositoryFixture.packageConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.resources.merge.ConfigParamsMerger;
import research.ch.cern.unicos.resources.merge.ConfigUpgradeMerger;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.XMLConfigMapperTest;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;

public class ResourcesExtractionTest
{
  /**
   * Both packages put their upgrade spec at this same path, so the merge test has two versions of
   * one file to combine.
   */
  private static final String UPGRADE_SPEC = "Resources/Upgrade/config_upgrade_spec.xml";
  /**
   * Empty dependency list for install calls that need none.
   */
  private static final String[] NONE = {};

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private LocalRepositoryFixture repository;
  private File application;

  @Before
  public void setUp() throws Exception
  {
    // A new fixture in a new temporary folder is created for each test, so every test starts from
    // a fresh UAB home.
    repository = new LocalRepositoryFixture(tmp.newFolder("uab"));
    repository.install("cern.uab.lib", "baseline-lib", "1.0", NONE, "lib.txt", "lib");
    repository.install("org.example", "third-party", "1.0", NONE, "x.txt", "x");
    // res depends on one cern.* library and one org.example library, and carries its package
    // configuration, a.txt with "main" and a spec with step one.
    repository.install(RESOURCES, "res", "1.2.0", new String[] { "cern.uab.lib:baseline-lib:1.0",
        "org.example:third-party:1.0" }, ResourcesPackageConfig.FILE_NAME, packageConfig("1.2.0"),
        "Resources/a.txt", "main", UPGRADE_SPEC, "<upgrade><step name=\"one\"/></upgrade>");
    // extra's a.txt clashes with res's a.txt, its b.txt exists only here, and its spec adds step
    // two with an argument.
    repository.install(SUB_RESOURCES, "extra", "1.0.0", NONE, ResourcesPackageConfig.FILE_NAME,
        packageConfig("1.0.0"), "Resources/a.txt", "extra", "Resources/b.txt", "extra",
        UPGRADE_SPEC, "<upgrade><step name=\"one\"/><step name=\"two\"><arg>2</arg></step></upgrade>");
    application = tmp.newFolder("app");
    Files.write(new File(application, "UnicosApplication.xml").toPath(),
        XMLConfigMapperTest.CONFIG.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File file) throws Exception
  {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void extractPackageWithSubPackageIntoApplication() throws Exception
  {
    // The application starts at package version 1.1.0, so the test can see the version replaced by
    // 1.2.0.
    Files.write(new File(application, ResourcesPackageConfig.FILE_NAME).toPath(),
        packageConfig("1.1.0").getBytes(StandardCharsets.UTF_8));
    new File(application, "Baseline").mkdir();
    // A stale jar is placed in Baseline; the assertions below expect the upgrade to remove it.
    Files.write(new File(application, "Baseline/old.jar").toPath(), new byte[1]);

    ResourcesUpgrade.upgrade(application.getPath(), new UabResource(RESOURCES, "res", "1.2.0"),
        Arrays.asList(new Package(SUB_RESOURCES, "extra", "1.0.0")));

    // The main package's a.txt wins over the sub-package's copy, while b.txt, which only the
    // sub-package has, is still extracted.
    assertEquals("main", read(new File(application, "Resources/a.txt")));
    assertEquals("extra", read(new File(application, "Resources/b.txt")));
    // The cern.* dependency lands in Baseline as artifactId-version.jar, the org.example one does
    // not, and no META-INF folder from the jars is left behind.
    assertTrue(new File(application, "Baseline/baseline-lib-1.0.jar").isFile());
    assertFalse(new File(application, "Baseline/third-party-1.0.jar").exists());
    assertFalse(new File(application, "Baseline/old.jar").exists());
    assertFalse(new File(application, "META-INF").exists());

    IResourcesPackageConfig config = new XMLResourcesPackageConfigFactory()
        .getResourcesPackageConfig(application.getPath());
    // The configuration now carries the main package's version and records the sub-package, even
    // though the packaged configuration listed no sub-packages.
    assertEquals("1.2.0", config.getResourcesVersion());
    assertEquals(1, config.getSubPackages().size());
    // The converted Package prints as artifactId:version.
    assertEquals("extra:1.0.0", Package.convert(config.getSubPackages()).get(0).toString());
  }

  @Test
  public void readResourcesPackageConfiguration() throws Exception
  {
    IResourcesPackageConfigFactory factory = new XMLResourcesPackageConfigFactory();
    assertEquals("1.0.0",
        factory.getResourcesPackageConfig(new UabResource(SUB_RESOURCES, "extra", "1.0.0")).getResourcesVersion());
    assertTrue(factory.getResourcesPackageConfig(new UabResource(SUB_RESOURCES, "extra", "1.0.0")).getSubPackages()
        .isEmpty());
    // Two missing cases: the application folder has no package configuration file, because setUp
    // writes only UnicosApplication.xml, and res 9.0 was never installed.
    for (Object missing : new Object[] { application.getPath(), new UabResource(RESOURCES, "res", "9.0") })
    {
      try
      {
        if (missing instanceof String)
        {
          factory.getResourcesPackageConfig((String) missing);
        }
        else
        {
          factory.getResourcesPackageConfig((UabResource) missing);
        }
        // fail throws an AssertionError, which the catch below does not take, so a call that
        // returns normally fails the test.
        fail("no configuration expected for " + missing);
      }
      catch (CouldNotGetResourcesPackageConfigException e)
      {
        // expected
      }
    }
  }

  @Test
  public void dependenciesSharingACoordinateWithThePackageLandInBaseline() throws Exception
  {
    // the package depends on a missing artifact: the extraction falls back to its partially resolved cern.* jars
    repository.install(RESOURCES, "res-lib", "2.0.0", NONE, "lib.txt", "lib");
    // This res version has no package configuration entry; it depends on res-lib in its own group
    // and on an artifact that was never installed.
    repository.install(RESOURCES, "res", "2.0.0", new String[] { RESOURCES + ":res-lib:2.0.0",
        "org.example:absent:1.0" }, "Resources/a.txt", "main");

    ResourcesManager.getInstance().extractResources(RESOURCES, "res", "2.0.0", application.getPath());

    // res-lib shares the package's group and is expected in Baseline. Afterwards the application's
    // package configuration reports 2.0.0, although the jar carried none.
    assertTrue(new File(application, "Baseline/res-lib-2.0.0.jar").isFile());
    assertEquals("2.0.0", ResourcesPackageConfig.getInstance(application.getPath()).getResourcesVersion());
  }

  @Test
  public void upgradeConfigOfSubPackageIsMergedIntoApplication() throws Exception
  {
    File spec = new File(application, "config_upgrade_spec.xml");
    // The application's own spec has step one plus a step named "own"; the content is ASCII, so
    // the platform charset used by getBytes does not change it.
    Files.write(spec.toPath(), "<upgrade><step name=\"one\"/><step name=\"own\"/></upgrade>".getBytes());
    File merged = new File(application, "merged.xml");

    CoreManager.getCoreBeansFactory().getBean(ConfigUpgradeMerger.class).merge(spec.getPath(), merged.getPath(),
        new Package(SUB_RESOURCES, "extra", "1.0.0"));

    // Whitespace is stripped so the check ignores formatting. The expected order is step one once,
    // then the application's own step, then extra's step two appended.
    String result = read(merged).replaceAll("\\s", "");
    assertTrue(result, result.contains("<upgrade><stepname=\"one\"/><stepname=\"own\"/>"
        + "<stepname=\"two\"><arg>2</arg></step></upgrade>"));

    // a package without an upgrade configuration leaves the original as the output
    Package none = new Package(SUB_RESOURCES, "none", "1.0.0");
    // The path points at an empty folder, so this package has no upgrade configuration.
    none.setPath(tmp.newFolder("none").getPath());
    File copied = new File(application, "copied.xml");
    CoreManager.getCoreBeansFactory().getBean(ConfigUpgradeMerger.class).merge(spec.getPath(), copied.getPath(), none);
    // With nothing to merge, the output file has the same content as the input spec.
    assertEquals(read(spec), read(copied));
  }

  @Test
  public void configParametersOfSubPackageAreMergedIntoApplication() throws Exception
  {
    File subPackage = tmp.newFolder("extra");
    // The sub-package's copy changes ApplicationName to Other and adds an Extra=yes parameter
    // before the end of the parameter list. Both replacements rely on those exact substrings being
    // present in XMLConfigMapperTest.CONFIG.
    String extraConfig = XMLConfigMapperTest.CONFIG.replace("<value>App</value>", "<value>Other</value>")
        .replace("</parameterList></applicationData>",
            "<parameter><name>Extra</name><value>yes</value></parameter></parameterList></applicationData>");
    Files.write(new File(subPackage, "UnicosApplication.xml").toPath(), extraConfig.getBytes(StandardCharsets.UTF_8));
    Package p = new Package(SUB_RESOURCES, "extra", "1.0.0");
    p.setPath(subPackage.getPath());

    // The bean is requested with the configuration file name as an argument.
    CoreManager.getCoreBeansFactory().getBean(ConfigParamsMerger.class, "/UnicosApplication.xml")
        .merge(application.getPath(), p);

    XMLConfigMapper merged = XMLConfigMapper.getXMLConfig(new FileSystemResource(new File(application,
        "UnicosApplication.xml")));
    // The new parameter is added, the application's own ApplicationName is kept over the
    // sub-package's value, and the technical parameter is left unchanged.
    assertEquals("yes", merged.getApplicationParameter("GeneralData:Extra"));
    assertEquals("App", merged.getApplicationParameter("GeneralData:ApplicationName"));
    assertEquals("Output", merged.getTechnicalParameter("cpc:OutputParameters:OutputFolder"));
  }
}
