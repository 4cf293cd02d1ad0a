/*
 * Publishes app 2.1, which depends on lib 1.0, into a Maven 2-layout folder that is reached
 * through a file: URL remote repository, next to a separate empty local repository folder. The
 * first test resolves app online and checks the classpath order and the resolved lists. It then
 * installs into the local repository and resolves again with a new RepoSys that has no remote
 * repository, expecting the same classpath from the local folder alone. The second test checks
 * that a failed resolution leaves no result and that an empty local repository location is
 * refused.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.resources.exceptions.RepoSysException;

/**
 * Resolution and installation of an artifact with one dependency from a Maven-layout folder (file: URL).
 */
public class RepoSysTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File remote;

  private String localRepo;

  private List<RemoteRepository> repositories;

  @Before
  public void setUp() throws IOException
  {
    remote = tmp.newFolder("remote");
    localRepo = tmp.newFolder("local").getAbsolutePath();
    // lib is published with an empty dependencies string, so its POM has no dependencies element
    // at all.
    publish("cern.test", "lib", "1.0", "A library", "");
    publish("cern.test", "app", "2.1", "The application",
        "<dependencies><dependency><groupId>cern.test</groupId><artifactId>lib</artifactId>"
            + "<version>1.0</version></dependency></dependencies>");
    // The single remote repository uses the "default" layout and points at the remote folder's
    // URI.
    repositories = Collections
        .singletonList(new RemoteRepository.Builder("test", "default", remote.toURI().toString()).build());
  }

  /** Writes a jar and its POM into the remote folder, in the Maven 2 layout. */
  private void publish(String g, String a, String v, String description, String dependencies) throws IOException
  {
    // For example, cern.test/app/2.1 maps to remote/cern/test/app/2.1.
    File dir = new File(remote, g.replace('.', '/') + "/" + a + "/" + v);
    dir.mkdirs();
    // The description written here is what getArtifactDescription is expected to return later; the
    // dependencies XML is inserted verbatim.
    String pom = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
        + "<groupId>" + g + "</groupId><artifactId>" + a + "</artifactId><version>" + v + "</version>"
        + "<description>" + description + "</description>" + dependencies + "</project>";
    Files.write(new File(dir, a + "-" + v + ".pom").toPath(), pom.getBytes(StandardCharsets.UTF_8));
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, a + "-" + v + ".jar"))))
    {
      // Each jar holds one entry named after the artifactId, with the artifactId as its content.
      jar.putNextEntry(new ZipEntry(a + ".txt"));
      jar.write(a.getBytes(StandardCharsets.UTF_8));
    }
  }

  @Test
  public void resolvesInstallsAndResolvesOfflineWithDependency() throws Exception
  {
    RepoSys repoSys = new RepoSys(localRepo);
    repoSys.setRepositories(repositories);
    repoSys.addDependency("cern.test", "app", "2.1");
    // a count beforehand leaves the dependencies to resolve and install whole
    repoSys.countDependencies("cern.test", "app", "2.1");
    repoSys.resolveDependencies();

    // Only the literal suffix is converted to the platform separator; localRepo is already an
    // absolute platform path.
    String appJar = localRepo + "/cern/test/app/2.1/app-2.1.jar".replace('/', File.separatorChar);
    String libJar = localRepo + "/cern/test/lib/1.0/lib-1.0.jar".replace('/', File.separatorChar);
    // app comes first and lib second, joined by File.pathSeparator (':' on Unix, ';' on Windows).
    assertEquals(appJar + File.pathSeparator + libJar, repoSys.getClassPath());
    List<Dependency> resolved = repoSys.getResolvedDependencies();
    assertEquals(2, resolved.size());
    // Filtering by groupId and artifactId leaves only the lib entry out of the two resolved
    // dependencies.
    assertEquals(1, repoSys.getResolvedDependencies("cern.test", "lib").size());

    repoSys.installResolvedArtifacts();
    // Installing records both artifacts, app and lib.
    assertEquals(2, repoSys.getInstalledArtifacts().size());
    assertEquals("The application", repoSys.getArtifactDescription("cern.test", "app", "2.1"));
    assertEquals("cern.test", repoSys.getArtifactModel("cern.test", "lib", "1.0").getGroupId());

    // offline, without any remote repository: only what was installed
    RepoSys offline = new RepoSys(localRepo);
    offline.addDependency("cern.test", "app", "2.1");
    offline.resolveLocalDependencies();
    assertEquals(appJar + File.pathSeparator + libJar, offline.getClassPath());
    // The resolved file is the copy in the local repository, not the one in the remote folder.
    assertEquals(libJar, offline.getResolvedArtifact("cern.test", "lib", "1.0", "jar").getFile().getPath());
  }

  @Test
  public void missingArtifactFailsAndLeavesNoResult() throws Exception
  {
    RepoSys repoSys = new RepoSys(localRepo);
    repoSys.setRepositories(repositories);
    repoSys.addDependency("cern.test", "absent", "1.0");
    try
    {
      repoSys.resolveDependencies();
      fail("an absent artifact must not resolve");
    }
    catch (DependencyResolutionException e)
    {
      // After the failure the result is null and the list is empty, not partly filled.
      assertNull(repoSys.getDependencyResult());
      assertTrue(repoSys.getResolvedDependencies().isEmpty());
    }
    // An unknown artifact gives an empty description rather than null or an exception.
    assertEquals("", repoSys.getArtifactDescription("cern.test", "absent", "1.0"));

    try
    {
      // The constructor itself throws RepoSysException for an empty location.
      new RepoSys("");
      fail("an empty local repository location is refused");
    }
    catch (RepoSysException e)
    {
      // expected
    }
  }
}
