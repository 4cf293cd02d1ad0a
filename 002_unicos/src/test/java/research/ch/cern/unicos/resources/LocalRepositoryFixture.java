/*
 * Builds a throwaway UAB home for tests. The constructor points the UAB home system property at a
 * folder and keeps the repository location the registry manager reports for it. install writes a
 * jar and a minimal POM under that repository in the groupId/artifactId/version folder layout.
 * register adds components with their resources to the registry singleton. The constructor must
 * run before install, because install writes below the folder it captured; register and
 * packageConfig are static and need no instance.
 */
package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Test helper: a UAB home in a folder, with artifacts written into its local repository and components registered.
 */
final class LocalRepositoryFixture
{
  static final String COMPONENTS = "cern.uab.components.example";
  static final String RESOURCES = "cern.uab.resources.example";
  static final String SUB_RESOURCES = "cern.uab.resources.example.extra";

  private final File repository;

  /** Makes the folder the UAB home (empty registry). */
  LocalRepositoryFixture(File uabHome) throws Exception
  {
    // The property is set before getInstance is called, so the repository location below is asked
    // for with this folder as the home.
    System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, uabHome.getAbsolutePath());
    repository = new File(UabRegistryManager.getInstance().getRepositoryLocation());
  }

  /** Registers a component with its resources, each given as "groupId:artifactId:version". */
  static UabComponent register(String artifactId, String version, String... resources) throws Exception
  {
    UabComponent component = new UabComponent(COMPONENTS, artifactId, version);
    for (String resource : resources)
    {
      // Each string must have at least three colon-separated parts; fewer throw
      // ArrayIndexOutOfBoundsException and extra parts are ignored. For example, "cern.a:res:1.0"
      // gives groupId cern.a, artifactId res and version 1.0.
      String[] gav = resource.split(":");
      component.getUabResources().add(new UabResource(gav[0], gav[1], gav[2]));
    }
    // The component is added to the registry's shared list without any check for existing
    // coordinates, so registering the same coordinates twice leaves two entries.
    UabRegistryManager.getInstance().getUabComponents().add(component);
    return component;
  }

  /**
   * Installs an artifact: a jar with the given entries (name, content pairs) and a POM with the given dependencies
   * ("groupId:artifactId:version").
   */
  void install(String groupId, String artifactId, String version, String[] dependencies, String... entries)
      throws IOException
  {
    // Dots in the group become folders, so cern.uab.lib, baseline-lib, 1.0 gives
    // repository/cern/uab/lib/baseline-lib/1.0.
    File folder = new File(repository, groupId.replace('.', '/') + "/" + artifactId + "/" + version);
    folder.mkdirs();
    try (JarOutputStream jar = new JarOutputStream(
        new FileOutputStream(new File(folder, artifactId + "-" + version + ".jar"))))
    {
      // Entries are read as name/content pairs, so ("lib.txt", "lib") is one jar entry; an odd
      // count throws at the unpaired last name.
      for (int i = 0; i < entries.length; i += 2)
      {
        jar.putNextEntry(new ZipEntry(entries[i]));
        jar.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        jar.closeEntry();
      }
    }
    // The POM is built by string concatenation with no XML escaping, and its description is always
    // the artifactId followed by " description".
    StringBuilder pom = new StringBuilder("<project><modelVersion>4.0.0</modelVersion><groupId>").append(groupId)
        .append("</groupId><artifactId>").append(artifactId).append("</artifactId><version>").append(version)
        .append("</version><description>").append(artifactId).append(" description</description><dependencies>");
    // An empty array still leaves an empty dependencies element in the POM.
    for (String dependency : dependencies)
    {
      String[] gav = dependency.split(":");
      pom.append("<dependency><groupId>").append(gav[0]).append("</groupId><artifactId>").append(gav[1])
          .append("</artifactId><version>").append(gav[2]).append("</version></dependency>");
    }
    pom.append("</dependencies></project>");
    Files.write(new File(folder, artifactId + "-" + version + ".pom").toPath(),
        pom.toString().getBytes(StandardCharsets.UTF_8));
  }

  /** The content of a resources package configuration. */
  static String packageConfig(String version)
  {
    // The sub-package list is always written empty.
    return "<resourcesPackage><version>" + version + "</version><subPackages/></resourcesPackage>";
  }
}
