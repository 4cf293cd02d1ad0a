package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Maps every installed component version to its launcher file, and launches it.
 */
@Service
public class ComponentActionMap implements IInstallationListener {

    private static final Logger LOGGER = Logger.getLogger(ComponentActionMap.class.getName());

    /** Launcher file by "groupId:artifactId:version". */
    private final Map<String, String> launchers = new ConcurrentHashMap<>();

    @Inject
    private IRegistryManager registryManager;
    @Inject
    private LauncherFileNameProvider launcherFileNameProvider;
    @Inject
    private UsageStats usageStats;

    /**
     * Rebuilds the map from the components recorded in the UAB registry.
     */
    public void update() {
        Map<String, String> updated = new HashMap<>();
        for (UabComponent component : registryManager.getUabComponents()) {
            updated.put(key(component.getGroupId(), component.getArtifactId(), component.getVersion()),
                    launcherFileNameProvider.get(component.getArtifactId(), component.getVersion()));
        }
        // Adding the new entries before dropping the stale ones means a key that stays in the
        // registry is never absent from the map while a launch reads it concurrently.
        launchers.putAll(updated);
        // Drops the launchers of components no longer recorded in the registry, so a removed
        // version can no longer be launched.
        launchers.keySet().retainAll(updated.keySet());
    }

    @Override
    public void componentInstalled(IComponentInstalledEvent e) {
        IInstallable component = e.getComponent();
        launchers.put(key(component.getGroupId(), component.getArtifactId(), component.getVersion()),
                launcherFileNameProvider.get(component.getArtifactId(), component.getVersion()));
    }

    @Override
    public void installationCompleted() {
        update();
    }

    /**
     * Starts the launcher of an installed component (without waiting for it) and logs the usage.
     *
     * @param component the installed component
     * @param launchParameters the launch parameters (-Dkey=value) handed to the launcher
     * @return the started process
     * @throws IOException if the component has no launcher or it cannot be started
     */
    public Process launch(IInstallable component, List<String> launchParameters) throws IOException {
        String launcher = launchers.get(key(component.getGroupId(), component.getArtifactId(),
                component.getVersion()));
        // A key that was never mapped and a launcher file deleted after mapping both end in the
        // same IOException.
        if (launcher == null || !new File(launcher).isFile()) {
            throw new IOException("No launcher for " + key(component.getGroupId(), component.getArtifactId(),
                    component.getVersion()));
        }
        List<String> command = new ArrayList<>();
        // On Windows the launcher file is run through the command interpreter, since
        // ProcessBuilder cannot start a batch file by itself.
        if (OSUtils.isWindows()) {
            command.add("cmd");
            command.add("/c");
        }
        command.add(launcher);
        command.addAll(launchParameters);
        // The UAB home is passed only when it was set as a system property for this Bootstrap;
        // otherwise the component falls back on its own default.
        if (System.getProperty(UabRegistryManager.UAB_HOME_PROPERTY) != null) {
            // the component finds its resources in the UAB home this Bootstrap was started on
            command.add("-D" + UabRegistryManager.UAB_HOME_PROPERTY + "=" + Bootstrap.getUabHome());
        }
        LOGGER.log(Level.INFO, "Launching {0}", command);
        // Runs in the UAB home and shares this process's console, so the component's output
        // appears with the Bootstrap's.
        Process process = new ProcessBuilder(command).directory(new File(Bootstrap.getUabHome())).inheritIO().start();
        // Usage is logged on its own thread so that launch returns at once, even when logging is
        // slow or fails.
        new Thread(() -> usageStats.logComponentUsage(component.getArtifactId(), component.getVersion()),
                "usage-stats").start();
        return process;
    }

    /**
     * Example: group "g", artifact "a" and version "1.0" give "g:a:1.0".
     */
    private static String key(String groupId, String artifactId, String version) {
        return groupId + ":" + artifactId + ":" + version;
    }
}
