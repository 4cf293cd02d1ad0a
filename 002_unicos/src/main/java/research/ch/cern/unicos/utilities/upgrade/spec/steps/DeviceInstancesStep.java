/*
 * Feeds every instance of every device type to a consumer. Each execute asks the supplier again
 * for the type list, flattens each type's instance list into one stream, and hands the instances
 * to the consumer grouped by type, in the list's order. The shown code keeps no state between
 * runs, so repeated executes repeat the whole walk.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;

public class DeviceInstancesStep implements Step {
    private final Supplier<List<IDeviceType>> deviceTypesSupplier;
    private final Consumer<IDeviceInstance> deviceInstanceConsumer;

    public DeviceInstancesStep(Supplier<List<IDeviceType>> deviceTypesSupplier, Consumer<IDeviceInstance> deviceInstanceConsumer) {
        this.deviceTypesSupplier = deviceTypesSupplier;
        this.deviceInstanceConsumer = deviceInstanceConsumer;
    }

    @Override
    public void execute() {
        deviceTypesSupplier.get().stream()
                .flatMap(iDeviceType -> iDeviceType.getAllDeviceTypeInstances().stream())
                .forEach(deviceInstanceConsumer);
    }
}
