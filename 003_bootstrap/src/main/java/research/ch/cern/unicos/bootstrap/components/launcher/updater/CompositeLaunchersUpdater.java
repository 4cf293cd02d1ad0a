package research.ch.cern.unicos.bootstrap.components.launcher.updater;

/**
 * Runs several updaters in order.
 */
public class CompositeLaunchersUpdater implements LaunchersUpdater {

    private final LaunchersUpdater[] updaters;

    /**
     * @param updaters the updaters, run in this order
     */
    public CompositeLaunchersUpdater(LaunchersUpdater... updaters) {
        this.updaters = updaters;
    }

    @Override
    public void update() {
        for (LaunchersUpdater updater : updaters) {
            updater.update();
        }
    }
}
