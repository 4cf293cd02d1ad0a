/*
 * Builds the shared inputs of the upgrade tests on disk. It points the UAB home system property at
 * the test folder, registers component comp 1.0.0 with its resources, and packs a resources jar
 * and pom into the local repository. It then writes an application on resources 1.0.0. The
 * constructor does all of this, so each test gets fresh files in its own folder, while the system
 * property stays set for the whole run.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * The inputs of the upgrade tests: a UAB home whose local repository holds the resources package 1.1.0 of the component
 * "comp" 1.0.0 (spec template, JSON mappings, configuration template), and an application on resources 1.0.0 with a
 * configuration file and a spec of the old layout.
 */
final class UpgradeFixture
{
  /**
   * The dots of the group become folders in the repository path built below.
   */
  static final String RESOURCES_GROUP = "cern.uab.resources.example";
  static final UabResource NEW_RESOURCES = new UabResource(RESOURCES_GROUP, "res", "1.1.0");
  /**
   * This name is the entry inside the jar and also the path, relative to the application, from
   * which the application upgrade test reads the template.
   */
  static final String TEMPLATE_CONFIG = "Resources/UnicosApplication.xml";

  /**
   * The old layout has six columns, including Remarks and Obsolete:Flag, which the new layout
   * lacks. NEW_PATHS has five columns and adds Feedback.
   */
  static final String[] OLD_PATHS = { "DeviceIdentification:Name", "DeviceIdentification:Description",
      "DeviceIdentification:Remarks", "FEDeviceParameters:Range Max", "FEDeviceOutputs:Output", "Obsolete:Flag" };
  static final String[] NEW_PATHS = { "DeviceIdentification:Name", "DeviceIdentification:Description",
      "FEDeviceParameters:Max Range", "FEDeviceOutputs:Output", "FEDeviceOutputs:Feedback" };

  /**
   * Mappings of the OnOff sheet: rename Range Max, merge Description and Remarks with " - " into
   * Description, fill an empty Output with NONE, and drop Obsolete:Flag.
   */
  private static final String JSON = "{\"OnOff\": ["
      + "{\"type\": \"Simple\", \"match\": \"FEDeviceParameters:Range Max\", \"to\": \"FEDeviceParameters:Max Range\"},"
      + "{\"type\": \"Merge\", \"match\": [\"DeviceIdentification:Description\", \"DeviceIdentification:Remarks\"],"
      + " \"separator\": \" - \", \"to\": \"DeviceIdentification:Description\"},"
      + "{\"type\": \"DefaultValue\", \"match\": \"FEDeviceOutputs:Output\", \"value\": \"NONE\"},"
      + "{\"type\": \"Delete\", \"match\": \"Obsolete:Flag\"}]}";

  final File app;
  final Path spec;

  /**
   * Writes the inputs into the folder and makes it the UAB home.
   */
  UpgradeFixture(File root) throws Exception
  {
    File uabHome = new File(root, "uab");
    // This is set before any use of UabRegistryManager in the lines below.
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, uabHome.getAbsolutePath());
    UabComponent component = new UabComponent("cern.uab.components.example", "comp", "1.0.0");
    component.getUabResources().add(NEW_RESOURCES);
    // The spec tests' repair("comp", "1.0.0", ...) relies on this registration.
    UabRegistryManager.getInstance().getUabComponents().add(component);

    Path template = new File(root, "template.xlsx").toPath();
    // The template has the new column layout and no defaults (new String[5] holds nulls, which
    // fillRow skips). It has no comment, one EXAMPLE row and a spare Analog device type sheet
    // without instances.
    SpecWorkbooks.write(template, NEW_PATHS, new String[5], null,
        new String[][] { { "EXAMPLE", "example", "1", "OUT", "FB" } }, "TemplateProject", null, "Analog");
    File folder = new File(UabRegistryManager.getInstance().getRepositoryLocation(), RESOURCES_GROUP.replace('.', '/')
        + "/res/1.1.0");
    folder.mkdirs();
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(new File(folder, "res-1.1.0.jar").toPath())))
    {
      // The jar carries the package config at 1.1.0, the spec template, the JSON mappings and a
      // configuration template that adds NewParameter.
      addEntry(jar, ResourcesPackageConfig.FILE_NAME, packageConfig("1.1.0").getBytes(StandardCharsets.UTF_8));
      addEntry(jar, "SpecsTemplate.xlsx", Files.readAllBytes(template));
      addEntry(jar, "Resources/Upgrade/spec_upgrade.json", JSON.getBytes(StandardCharsets.UTF_8));
      addEntry(jar, TEMPLATE_CONFIG, config("Template", "Specs/template.xlsx",
          "<parameter><name>NewParameter</name><value>new</value></parameter>").getBytes(StandardCharsets.UTF_8));
    }
    // A minimal pom with the same coordinates as the folder and the jar name.
    Files.write(new File(folder, "res-1.1.0.pom").toPath(), ("<project><modelVersion>4.0.0</modelVersion><groupId>"
        + RESOURCES_GROUP + "</groupId><artifactId>res</artifactId><version>1.1.0</version></project>")
        .getBytes(StandardCharsets.UTF_8));

    app = new File(root, "app");
    new File(app, "Specs").mkdirs();
    // The application still declares resources 1.0.0, so the move to 1.1.0 can be asserted.
    write(new File(app, ResourcesPackageConfig.FILE_NAME), packageConfig("1.0.0"));
    write(new File(app, "UnicosApplication.xml"), config("App", "Specs/specs.xlsx", ""));
    spec = new File(app, "Specs/specs.xlsx").toPath();
    // The old spec has the default OUT0 under Output in column 4 and the comment "my comment".
    // valve1 has a remark, while valve2 has empty Remarks and Output. It also carries the MyNotes
    // user sheet.
    SpecWorkbooks.write(spec, OLD_PATHS, new String[] { "", "", "", "", "OUT0", "" }, "my comment",
        new String[][] { { "valve1", "first", "remark1", "10", "OUT1", "x" }, { "valve2", "second", "", "20", "", "y" } },
        "MyProject", "keep me", null);
  }

  /** A configuration file with the given application name, spec path and additional parameters. */
  static String config(String applicationName, String specPath, String parameters)
  {
    // ApplicationName is a plain parameter and the spec path a pathParameter of GeneralData. Extra
    // parameters are appended inside the same list, which is why they are read back as
    // GeneralData:NewParameter.
    return "<parameters><applicationData><parameterList><name>GeneralData</name>"
        + "<parameter><name>ApplicationName</name><value>" + applicationName + "</value></parameter>"
        + "<pathParameter><name>InstancesConfigurationFileName</name><value>" + specPath + "</value></pathParameter>"
        + parameters + "</parameterList></applicationData><technicalData/></parameters>";
  }

  private static String packageConfig(String version)
  {
    return "<resourcesPackage><version>" + version + "</version><subPackages/></resourcesPackage>";
  }

  /**
   * Writes the content in UTF-8, replacing any existing file.
   */
  static void write(File file, String content) throws IOException
  {
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  private static void addEntry(JarOutputStream jar, String name, byte[] content) throws IOException
  {
    // Each entry is opened, written in full and closed before the next one starts.
    jar.putNextEntry(new ZipEntry(name));
    jar.write(content);
    jar.closeEntry();
  }
}
