package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.aether.repository.RemoteRepository;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Builds a chain of updaters for the multi-runner component once, in its constructor, and runs it
 * on each update. The outer SafeLaunchersUpdater is given a logging handler. Inside it,
 * ToggleLaunchersUpdate lets the rest run only while its version-specific toggle is unset. Below
 * that, a composite runs a component filter that takes registry components of group
 * "cern.uab.components.multirunner" and artifact "multi-runner". The filter hands them to a JDK
 * install-and-unzip step followed by a launcher rewrite, and the composite then runs a step given
 * the path of the installed java binary.
 */
public class MultirunnerJdkLaunchersUpdater implements LaunchersUpdater {

    private final LaunchersUpdater delegate;
    private static final Logger LOGGER = Logger.getLogger(MultirunnerJdkLaunchersUpdater.class.getName());

    public MultirunnerJdkLaunchersUpdater(IRegistryManager iRegistryManager, ArtifactUnzip artifactUnzip, LauncherFileWriter launcherFileWriter,
            List<RemoteRepository> remoteRepositoryList, String jdkVersion)
            throws RepoSysException {
        delegate = new SafeLaunchersUpdater(
                new ToggleLaunchersUpdate(
                        new CompositeLaunchersUpdater(

                                new ComponentFilteringLaunchersUpdater(
                                        uabComponent -> {
                                            return uabComponent.getGroupId().equals("cern.uab.components.multirunner") &&
                                                    uabComponent.getArtifactId().equals("multi-runner");
                                        },
                                        iRegistryManager::getUabComponents,
                                        new CompositeComponentLauncherUpdater(
                                                new JdkInstallerComponentLauncherUpdater(
                                                        new JdkInstaller(new RepoSys(iRegistryManager.getRepositoryLocation()) {
                                                            {
                                                                // Runs in the anonymous subclass's instance
                                                                // initializer, after the RepoSys constructor, so the
                                                                // repository system used by JdkInstaller gets the
                                                                // supplied remote repositories; that constructor is
                                                                // also why this one declares RepoSysException.
                                                                setRepositories(remoteRepositoryList);
                                                            }
                                                        },
                                                                OSUtils.isWindows(),
                                                                e -> LOGGER.log(Level.SEVERE, e, () -> "Exception converting artifact to zip file"),
                                                                jdkVersion),
                                                        artifactUnzip,
                                                        Paths.get(iRegistryManager.getUabHomeLocation(), "bin")),
                                                new JavaLauncherUpdater(launcherFileWriter,
                                                        Bootstrap.getUabHome()
                                                                + File.separator + "bin" + File.separator + "uab-jdk" + File.separator
                                                                + (OSUtils.isWindows() ? "win" : "unix") + File.separator + jdkVersion
                                                                + File.separator + "bin",
                                                        e -> LOGGER.log(Level.SEVERE, e, () -> "Couldn't update launcher")))),
                                new PathExecutableLaunchersUpdater(OSUtils.isWindows(),
                                        Paths.get(Bootstrap.getUabHome(), "bin", "uab-jdk", OSUtils.isWindows() ? "win" : "unix", jdkVersion,
                                                "bin", "java"))),
                        "launchers-jdk-" + jdkVersion + "-multirunner-update",
                        iRegistryManager),
                e -> LOGGER.log(Level.SEVERE, e, () -> "Exception updating the multirunner launcher"));
    }

    @Override
    public void update() {
        delegate.update();
    }
}
