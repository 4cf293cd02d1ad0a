/*
 * Reacts to a finished component installation by preparing the files needed to run it. The
 * component's first dependency is unzipped into the bin folder under the UAB home, if one is found
 * and an OS-specific variant of it exists. Then the Java path for the component is computed and
 * its java binary is marked executable on Linux. Finally the launcher is written through
 * LauncherFileWriter, which also rewrites the classpath jar.
 */
package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactForSpecificOS;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.components.JavaPathCalculator;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * When a component has been installed, unzips its OS-specific first dependency into the bin folder,
 * makes the java executable runnable and writes the launch command used for running the component.
 */
@Service
public class LauncherFileWriterInstallationListener implements IInstallationListener {

    @Inject
    private ArtifactUnzip artifactUnzip;

    @Inject
    private JavaPathCalculator javaPathCalculator;

    @Inject
    private LauncherFileWriter launcherFileWriter;

    @Inject
    private FirstDependencyArtifactFinder firstDependencyArtifactFinder;

    @Inject
    private ArtifactForSpecificOS artifactForSpecificOS;

    private static final Logger LOGGER = Logger.getLogger(LauncherFileWriterInstallationListener.class.getName());

    @Override
    public void installationCompleted() {
        // intentionally left empty
    }

    @Override
    public void componentInstalled(IComponentInstalledEvent e) throws InstallationException {

        try {
            // Each step in the chain yields an Optional, so a component with no first dependency
            // or no variant for this OS simply skips the unzip.
            firstDependencyArtifactFinder.find(e.getComponent())
                    .flatMap(artifactForSpecificOS::osSpecific)
                    .ifPresent(artifact -> artifactUnzip.unzip(artifact, Paths.get(Bootstrap.getUabHome(), "bin")));

            String javaPath = javaPathCalculator.javaPath(e.getComponent());
            // The java binary is expected directly inside the computed path; for example,
            // "/opt/jdk/bin" gives "/opt/jdk/bin/java".
            setExecutable(javaPath + File.separator + "java");

            launcherFileWriter.createFile(e.getArtifact(), e.getRepoSys().getClassPath(), javaPath);
        } catch (IOException e1) {
            LOGGER.log(Level.SEVERE, e1.getMessage(), e1);
            // I/O failures are logged at SEVERE and reported to the installer as an
            // InstallationException carrying the same message.
            throw new InstallationException(e1.getMessage());
        }

    }

    private void setExecutable(String file) {
        if (OSUtils.isLinux()) {
            // Only Linux is handled here; on other systems the file mode is left unchanged.
            new File(file).setExecutable(true);
        }
    }


}
