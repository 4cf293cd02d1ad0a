package research.ch.cern.unicos.bootstrap;

import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * The UAB Bootstrap. This part gives the locations every Bootstrap class shares: the UAB home, the
 * local repository and the registry file (as the {@link UabRegistryManager} decides them), and
 * whether SNAPSHOT versions are listed.
 */
public abstract class Bootstrap extends AWizard {

    /**
     * @return the absolute UAB home folder
     */
    public static String getUabHome() {
        return getRegistryManager().getUabHomeLocation();
    }

    /**
     * @return the absolute local repository folder, without trailing separator
     */
    public static String getLocalRepository() {
        return getRegistryManager().getRepositoryLocation();
    }

    /**
     * @return the UAB registry file
     */
    public static String getRegistryFileLocation() {
        return getRegistryManager().getRegistryFileLocation();
    }

    /**
     * @return whether SNAPSHOT versions are listed (system property showSnapshots)
     */
    public static boolean showSnapshots() {
        return Boolean.getBoolean("showSnapshots");
    }

    private static UabRegistryManager getRegistryManager() {
        try {
            return UabRegistryManager.getInstance();
        } catch (UabRegistryManager.CouldNotGetRegistryManagerException e) {
            throw new IllegalStateException("The UAB registry manager could not be obtained: " + e.getMessage(), e);
        }
    }
}
