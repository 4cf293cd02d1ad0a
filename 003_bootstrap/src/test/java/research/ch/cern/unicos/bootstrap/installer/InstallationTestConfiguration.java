/*
 * Spring configuration that builds the installation beans for tests, each wired the way the
 * Bootstrap wires them. Static nexusBase must be assigned before the context is created, because
 * remoteRepositories and repositoryQuery read it while their beans are built. Every bean that
 * touches artifacts shares one IRepoSys built over the Bootstrap local repository and the single
 * remote repository. Spring proxies @Configuration classes, so a call such as repoSys() inside
 * another bean method returns that shared bean rather than a new object. Failure callbacks rethrow
 * as IllegalStateException, and usage reports collect in USAGE for the tests to inspect.
 */
package research.ch.cern.unicos.bootstrap.installer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.aether.repository.RemoteRepository;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactForSpecificOS;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.DependencyLister;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForFirstArtifact;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.components.JarWithClasspathWriter;
import research.ch.cern.unicos.bootstrap.components.JavaPathCalculator;
import research.ch.cern.unicos.bootstrap.components.JavaPathForCurrentBootstrapVersion;
import research.ch.cern.unicos.bootstrap.components.UnixJavaPathForBootstrapArtifact;
import research.ch.cern.unicos.bootstrap.components.launcher.ClasspathCalculator;
import research.ch.cern.unicos.bootstrap.components.launcher.LaunchCommandContentGenerator;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriterInstallationListener;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.bootstrap.utilities.BootstrapPostInstaller;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * The beans of the installation jobs, wired as the Bootstrap wires them, against the Nexus stand-in
 * at {@link #nexusBase} and the UAB home of the system property uabHome.
 */
@Configuration
public class InstallationTestConfiguration {

    /**
     * The same version goes to both JavaPathForCurrentBootstrapVersion and
     * UnixJavaPathForBootstrapArtifact, so both compute paths for one JDK version.
     */
    static final String JAVA_VERSION = "17";
    /**
     * Not final and not initialised here; if still null when the context starts, string
     * concatenation yields a URL starting with "null/content/...".
     */
    static String nexusBase;
    /**
     * The synchronized wrapper serialises adds from any thread; nothing here clears it, so entries
     * pile up across contexts in the same JVM.
     */
    static final List<String> USAGE = Collections.synchronizedList(new ArrayList<>());

    @Bean
    public IRegistryManager registryManager() throws Exception {
        return UabRegistryManager.getInstance();
    }

    @Bean
    public List<RemoteRepository> remoteRepositories() {
        // One remote repository with id "uab-releases" and the "default" layout, rooted at the
        // releases path under nexusBase.
        return Collections.singletonList(new RemoteRepository.Builder("uab-releases", "default",
                nexusBase + "/content/repositories/releases").build());
    }

    @Bean
    public IRepoSys repoSys() throws Exception {
        RepoSys repoSys = new RepoSys(Bootstrap.getLocalRepository());
        // Through the configuration proxy this gets the remoteRepositories bean, so repoSys and
        // any other user see the same list.
        repoSys.setRepositories(remoteRepositories());
        return repoSys;
    }

    @Bean
    public RepositoryQuery repositoryQuery() {
        RepositoryQuery query = new RepositoryQuery();
        // The query gets the server root, not the releases path that the remote repository uses.
        query.setRepositoryManager(nexusBase);
        return query;
    }

    @Bean
    public LauncherFileNameProvider launcherFileNameProvider() {
        // Launcher files go into the bin folder under the UAB home that Bootstrap reports.
        return new LauncherFileNameProvider(Bootstrap.getUabHome() + File.separator + "bin", false);
    }

    @Bean
    public Installer installer() {
        return new Installer();
    }

    @Bean
    public ComponentActionMap componentActionMap() {
        return new ComponentActionMap();
    }

    @Bean
    public ArtifactUnzip artifactUnzip() {
        // Any failure the unzip reports becomes an IllegalStateException, so a bad archive fails
        // the test instead of being only reported.
        return new ArtifactUnzip(e -> {
            throw new IllegalStateException(e);
        });
    }

    @Bean
    public ArtifactForSpecificOS artifactForSpecificOS() throws Exception {
        return new ArtifactForSpecificOS(repoSys(), false, e -> {
            throw new IllegalStateException(e);
        });
    }

    @Bean
    public FirstDependencyArtifactFinder firstDependencyArtifactFinder() throws Exception {
        return new FirstDependencyArtifactFinder(new DependencyLister(repoSys(), e -> {
            throw new IllegalStateException(e);
        }), a -> "cern.uab.jdk".equals(a.getGroupId()) && "uab-jdk".equals(a.getArtifactId()));
    }

    @Bean
    public JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion() {
        return new JavaPathForCurrentBootstrapVersion(JAVA_VERSION, false);
    }

    @Bean
    public JavaPathCalculator javaPathCalculator() throws Exception {
        // The calculator gets both the path taken from the extracted JDK dependency and the path
        // for the current bootstrap version.
        return new JavaPathCalculator(new ExtractedPathForFirstArtifact(firstDependencyArtifactFinder(), false),
                javaPathForCurrentBootstrapVersion());
    }

    @Bean
    public LauncherFileWriter launcherFileWriter() throws Exception {
        // The classpath calculator resolves through the same shared repoSys as the other beans.
        return new LauncherFileWriter(launcherFileNameProvider(), new LaunchCommandContentGenerator(false), false,
                new JarWithClasspathWriter(), new ClasspathCalculator(repoSys()));
    }

    @Bean
    public LauncherFileWriterInstallationListener launcherFileWriterInstallationListener() {
        return new LauncherFileWriterInstallationListener();
    }

    @Bean
    public UnixJavaPathForBootstrapArtifact unixJavaPathForBootstrapArtifact() {
        return new UnixJavaPathForBootstrapArtifact(JAVA_VERSION);
    }

    @Bean
    public BootstrapPostInstaller bootstrapPostInstaller() {
        return new BootstrapPostInstaller();
    }

    @Bean
    public UsageStats usageStats() {
        // Overrides logComponentUsage to record usages in USAGE; for example component
        // "example-wizard" at "1.0.0" is stored as "example-wizard-1.0.0".
        return new UsageStats() {
            @Override
            public void logComponentUsage(String componentId, String componentVersion) {
                USAGE.add(componentId + "-" + componentVersion);
            }
        };
    }
}
