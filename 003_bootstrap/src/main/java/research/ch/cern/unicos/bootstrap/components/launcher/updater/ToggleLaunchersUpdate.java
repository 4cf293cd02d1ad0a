/*
 * Runs a wrapped updater only while a named toggle in the registry is unset, then sets the toggle
 * and writes the registry file, so the update happens once per toggle name.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import research.ch.cern.unicos.utilities.IRegistryManager;

public class ToggleLaunchersUpdate implements LaunchersUpdater {

    private final LaunchersUpdater delegate;
    private final String toggleName;
    private final IRegistryManager iRegistryManager;

    public ToggleLaunchersUpdate(LaunchersUpdater delegate, String toggleName, IRegistryManager iRegistryManager) {
        this.delegate = delegate;
        this.iRegistryManager = iRegistryManager;
        this.toggleName = toggleName;
    }

    @Override
    public void update() {
        if (!iRegistryManager.isToggleEnabled(toggleName)) {
            // If the delegate throws, the toggle is not set and the update is tried again on the
            // next call.
            delegate.update();
            iRegistryManager.setToggle(toggleName, true);
            generateRegistryFile();
        }
    }

    private void generateRegistryFile() {
        try {
            iRegistryManager.generateRegistryFile(iRegistryManager.getUabRegistry().getConfig().isCheckUpdates());
        } catch (Exception e) {
            // Registry write failures, checked or not, surface as an unchecked RuntimeException.
            throw new RuntimeException("Couldn't generate the new registry file", e);
        }
    }

}
