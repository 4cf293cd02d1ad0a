package research.ch.cern.unicos.bootstrap.utilities;

import research.ch.cern.unicos.resources.VersionCompatibilityCheck;

/**
 * Tells whether a resources package version suits a component version (same major and minor
 * version).
 */
public final class ResourcesCompatibility {

    private static final VersionCompatibilityCheck CHECK = new VersionCompatibilityCheck();

    private ResourcesCompatibility() {
    }

    /**
     * @param componentVersion the component version
     * @param resourceVersion the resources package version
     * @return true when both have the same major and minor version
     */
    public static boolean check(String componentVersion, String resourceVersion) {
        return CHECK.apply(componentVersion, resourceVersion);
    }
}
