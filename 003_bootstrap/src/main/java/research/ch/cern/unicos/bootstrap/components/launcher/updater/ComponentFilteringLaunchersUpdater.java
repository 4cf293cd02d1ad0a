package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.Collection;
import java.util.function.Predicate;
import java.util.function.Supplier;

import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Updates the launchers of the installed components that pass a filter.
 */
public class ComponentFilteringLaunchersUpdater implements LaunchersUpdater {

    private final Predicate<UabComponent> filter;
    private final Supplier<? extends Collection<UabComponent>> components;
    private final ComponentLauncherUpdater updater;

    /**
     * @param filter selects the components to update
     * @param components gives the installed components
     * @param updater updates one component
     */
    public ComponentFilteringLaunchersUpdater(Predicate<UabComponent> filter,
            Supplier<? extends Collection<UabComponent>> components, ComponentLauncherUpdater updater) {
        this.filter = filter;
        this.components = components;
        this.updater = updater;
    }

    @Override
    public void update() {
        components.get().stream().filter(filter).forEach(updater::update);
    }
}
