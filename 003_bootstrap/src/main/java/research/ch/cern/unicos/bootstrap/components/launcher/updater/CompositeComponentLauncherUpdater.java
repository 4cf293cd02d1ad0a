package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Runs several component updaters in order on the same component.
 */
public class CompositeComponentLauncherUpdater implements ComponentLauncherUpdater {

    private final ComponentLauncherUpdater[] updaters;

    /**
     * @param updaters the updaters, run in this order
     */
    public CompositeComponentLauncherUpdater(ComponentLauncherUpdater... updaters) {
        this.updaters = updaters;
    }

    @Override
    public void update(UabComponent uabComponent) {
        for (ComponentLauncherUpdater updater : updaters) {
            updater.update(uabComponent);
        }
    }
}
