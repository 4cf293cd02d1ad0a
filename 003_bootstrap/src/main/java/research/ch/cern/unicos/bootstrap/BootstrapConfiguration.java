package research.ch.cern.unicos.bootstrap;

import java.io.File;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import research.ch.cern.unicos.bootstrap.components.ArtifactForSpecificOS;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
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
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * The Spring context of the Bootstrap: the services of the Bootstrap and of the deprecated-artifacts checks, and
 * the beans that take constructor arguments.
 */
@Configuration
@ComponentScan(basePackages = {"research.ch.cern.unicos.bootstrap", "research.ch.cern.unicos.resources.deprecated"},
        excludeFilters = @ComponentScan.Filter(Configuration.class))
public class BootstrapConfiguration {

    private static final Logger LOGGER = Logger.getLogger(BootstrapConfiguration.class.getName());

    private static final Consumer<Exception> LOG_ERROR = e -> LOGGER.log(Level.SEVERE, e.getMessage(), e);

    /**
     * @return the UAB registry
     * @throws UabRegistryManager.CouldNotGetRegistryManagerException if the registry file cannot be read
     */
    @Bean
    public IRegistryManager registryManager() throws UabRegistryManager.CouldNotGetRegistryManagerException {
        return UabRegistryManager.getInstance();
    }

    /**
     * @return the Maven version order
     */
    @Bean
    public ArtifactVersionComparator artifactVersionComparator() {
        return new ArtifactVersionComparator();
    }

    /**
     * @param repositoryLoader the loaded repositories
     * @return the Maven access over the local repository and the remote repositories
     * @throws RepoSysException if the local repository cannot be used
     */
    @Bean
    public IRepoSys repoSys(RepositoryLoader repositoryLoader) throws RepoSysException {
        RepoSys repoSys = new RepoSys(Bootstrap.getLocalRepository());
        repoSys.setRepositories(repositoryLoader.getRemoteRepositories());
        return repoSys;
    }

    /**
     * @return the names of the launcher files, in the bin folder of the UAB home
     */
    @Bean
    public LauncherFileNameProvider launcherFileNameProvider() {
        return new LauncherFileNameProvider(Bootstrap.getUabHome() + File.separator + "bin", OSUtils.isWindows());
    }

    /**
     * @return the unzipper of artifacts
     */
    @Bean
    public ArtifactUnzip artifactUnzip() {
        return new ArtifactUnzip(LOG_ERROR);
    }

    /**
     * @param repoSys the Maven access
     * @return the finder of the artifacts of this operating system
     */
    @Bean
    public ArtifactForSpecificOS artifactForSpecificOS(IRepoSys repoSys) {
        return new ArtifactForSpecificOS(repoSys, OSUtils.isWindows(), LOG_ERROR);
    }

    /**
     * @param repoSys the Maven access
     * @return the finder of the JDK a component depends on
     */
    @Bean
    public FirstDependencyArtifactFinder firstDependencyArtifactFinder(IRepoSys repoSys) {
        return new FirstDependencyArtifactFinder(new DependencyLister(repoSys, LOG_ERROR),
                a -> "cern.uab.jdk".equals(a.getGroupId()) && "uab-jdk".equals(a.getArtifactId()));
    }

    /**
     * @return the Java of the running Bootstrap
     */
    @Bean
    public JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion() {
        return new JavaPathForCurrentBootstrapVersion(Bootstrap.BOOTSTRAP_JAVA_VERSION, OSUtils.isWindows());
    }

    /**
     * @return the Java of an installed Bootstrap
     */
    @Bean
    public UnixJavaPathForBootstrapArtifact unixJavaPathForBootstrapArtifact() {
        return new UnixJavaPathForBootstrapArtifact(Bootstrap.BOOTSTRAP_JAVA_VERSION);
    }

    /**
     * @param finder the finder of the JDK a component depends on
     * @param bootstrapJava the Java of the running Bootstrap
     * @return the Java a component is launched with
     */
    @Bean
    public JavaPathCalculator javaPathCalculator(FirstDependencyArtifactFinder finder,
            JavaPathForCurrentBootstrapVersion bootstrapJava) {
        return new JavaPathCalculator(new ExtractedPathForFirstArtifact(finder, OSUtils.isWindows()), bootstrapJava);
    }

    /**
     * @param launcherFileNameProvider the names of the launcher files
     * @param repoSys the Maven access
     * @return the writer of the launchers
     */
    @Bean
    public LauncherFileWriter launcherFileWriter(LauncherFileNameProvider launcherFileNameProvider, IRepoSys repoSys) {
        return new LauncherFileWriter(launcherFileNameProvider, new LaunchCommandContentGenerator(OSUtils.isWindows()),
                OSUtils.isWindows(), new JarWithClasspathWriter(), new ClasspathCalculator(repoSys));
    }
}
