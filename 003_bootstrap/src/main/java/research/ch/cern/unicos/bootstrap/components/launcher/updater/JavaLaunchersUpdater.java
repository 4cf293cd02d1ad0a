/*
 * Rewrites the launcher of every component listed in the registry, guarded by a flag in the
 * registry config. While the flag is unset, each component's launcher is regenerated with the Java
 * path of the current bootstrap version and the component jar in the local repository. Afterwards
 * the flag is set and the registry file is written out, so later calls do nothing.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.JavaPathForCurrentBootstrapVersion;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.updates.registry.Config;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * Regenerates the launch commands of the installed components, once, using the Java path of the
 * current bootstrap version.
 */
public class JavaLaunchersUpdater implements LaunchersUpdater {

    private static final Logger LOGGER = Logger.getLogger(JavaLaunchersUpdater.class.getName());

    private final IRegistryManager registryManager;
    private final LauncherFileWriter launcherFileWriter;
    private final JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion;

    public JavaLaunchersUpdater(IRegistryManager registryManager,
            LauncherFileWriter launcherFileWriter,
            JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion) {
        this.registryManager = registryManager;
        this.launcherFileWriter = launcherFileWriter;
        this.javaPathForCurrentBootstrapVersion = javaPathForCurrentBootstrapVersion;
    }

    @Override
    public void update() {
        Config registryConfig = registryManager.getUabRegistry().getConfig();
        if (!registryConfig.isLaunchersUpdated()) {
            registryManager.getUabComponents().forEach(uabComponent -> {
                try {
                    // Uses the overload that leaves the classpath jar untouched, so only the
                    // launch command changes.
                    launcherFileWriter.createFile(uabComponent.getArtifactId(), uabComponent.getVersion(), jarFileFor(uabComponent),
                            javaPathForCurrentBootstrapVersion.javaPath());
                } catch (IOException e1) {
                    // A failing component is logged and the loop moves on to the next one.
                    LOGGER.log(Level.SEVERE,
                            "Couldn't update launcher for " + uabComponent.getGroupId() + ":" + uabComponent.getArtifactId() + ":"
                                    + uabComponent.getVersion(),
                            e1);
                }

            });

            try {
                // The flag is set even when some components failed, so those are not retried on a
                // later call.
                registryConfig.setLaunchersUpdated(true);
                // Passes the existing check-updates value along when writing the registry file.
                registryManager.generateRegistryFile(registryConfig.isCheckUpdates());
            } catch (JAXBException e) {
                LOGGER.log(Level.SEVERE, "Couldn't update registry file", e);
            }

        }
    }

    private File jarFileFor(UabComponent uabComponent) {
        // Follows the Maven repository layout: group "a.b", artifact "c" and version "1.0" give
        // <repo>/a/b/c/1.0/c-1.0.jar.
        return new File(Bootstrap.getLocalRepository() + File.separator + uabComponent.getGroupId().replace('.', File.separatorChar)
                + File.separator + uabComponent.getArtifactId() + File.separator + uabComponent.getVersion() + File.separator
                + uabComponent.getArtifactId() + "-" + uabComponent.getVersion() + ".jar");
    }
}
