package research.ch.cern.unicos.bootstrap.components.launcher.updater;

/**
 * Updates launchers of installed components.
 */
public interface LaunchersUpdater {

    /**
     * Runs the update.
     */
    void update();
}
