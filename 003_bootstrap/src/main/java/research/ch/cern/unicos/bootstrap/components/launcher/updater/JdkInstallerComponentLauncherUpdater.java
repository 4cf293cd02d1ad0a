/*
 * Updates a component launcher by installing a JDK through the injected installer, then unzipping
 * the artifact it returns into the destination path fixed at construction.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.nio.file.Path;

import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.updates.registry.UabComponent;

public class JdkInstallerComponentLauncherUpdater implements ComponentLauncherUpdater {
    private final JdkInstaller jdkInstaller;
    private final ArtifactUnzip artifactUnzip;
    private final Path destination;

    public JdkInstallerComponentLauncherUpdater(JdkInstaller jdkInstaller, ArtifactUnzip artifactUnzip, Path destination) {
        this.jdkInstaller = jdkInstaller;
        this.artifactUnzip = artifactUnzip;
        this.destination = destination;
    }

    @Override
    public void update(UabComponent uabComponent) {
        // An empty install result throws IllegalStateException before unzip is called, so nothing
        // is extracted to the destination.
        artifactUnzip.unzip(jdkInstaller.install()
                .orElseThrow(() -> new IllegalStateException("The JDK could not be installed")), destination);
    }
}
