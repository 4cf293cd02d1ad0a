/*
 * Orders installables by version alone, ignoring group and artifact ids.
 */
package research.ch.cern.unicos.bootstrap.utilities;

import java.util.Comparator;

import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * Compares installables by their version only.
 */
public class IInstalableVersionComparator implements Comparator<IInstallable> {

    private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();

    @Override
    public int compare(IInstallable a, IInstallable b) {
        // Installables from different artifacts with equal versions compare as 0.
        return versionComparator.compare(a.getVersion(), b.getVersion());
    }
}
