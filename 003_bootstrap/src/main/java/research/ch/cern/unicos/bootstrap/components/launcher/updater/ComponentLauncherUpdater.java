package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Updates the launcher of one installed component.
 */
public interface ComponentLauncherUpdater {

    /**
     * @param uabComponent the installed component, as recorded in the UAB registry
     */
    void update(UabComponent uabComponent);
}
