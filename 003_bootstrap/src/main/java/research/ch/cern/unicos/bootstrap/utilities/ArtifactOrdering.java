/*
 * Reduces a list of installable artifacts, in place, to the newest installed and the newest
 * uninstalled non-deprecated version of each group:artifact:major.minor line. It then reports
 * whether any group:artifact has a newer candidate than its newest installed version. Both
 * grouping passes go through mapping with one of the two key functions.
 */
package research.ch.cern.unicos.bootstrap.utilities;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import research.ch.cern.unicos.interfaces.IInstallable;

public final class ArtifactOrdering {

	/**
	 * Example: group g, artifact a, version 1.2.3 gives "g:a:1:2", so every 1.2.x shares a bucket
	 * while 1.3.0 gets its own.
	 */
	public final static Function<IInstallable, String> GROUP_ARTIFACT_MAJOR_MINOR_KEY = i -> {
		DefaultArtifactVersion version = new DefaultArtifactVersion(i.getVersion());
		return StringUtils.join(
				new Object[] { i.getGroupId(), i.getArtifactId(), version.getMajorVersion(), version.getMinorVersion() },
				":");
	};
    
    public final static Function<IInstallable, String> GROUP_ARTIFACT_KEY = i -> i.getGroupId() + ":" + i.getArtifactId();
    
    private static IInstalableVersionComparator versionComparator = new IInstalableVersionComparator();
    
	private ArtifactOrdering() {
	}

	/**
	 * The caller's list is cleared and refilled, so it must be modifiable; the return value is
	 * true when an update exists.
	 */
	public static boolean arrange(List<IInstallable> artifacts) {
		AtomicBoolean hasUpdates = new AtomicBoolean(false);
		
		Map<String, List<IInstallable>> artifactsMap = mapping(artifacts, GROUP_ARTIFACT_MAJOR_MINOR_KEY);
		
		// leave the list with the above versions and clean the rest.
		artifacts.clear();

		// Put into the list the latest installed version and the latest non-installed version.
		for (List<IInstallable> list : artifactsMap.values()) {
		    getLastVersionInstalled(list).ifPresent(a -> {artifacts.add(a);});
		    // An installed candidate is skipped here, so only the newest installed version from
		    // the previous line represents installed state.
		    getLastVersion(list).ifPresent(a ->{if(!a.isInstalled()) artifacts.add(a);});
		}
		
		// Check whether a newer version exists than the latest installed version.
		artifactsMap = mapping(artifacts, GROUP_ARTIFACT_KEY);
		
		for (List<IInstallable> list : artifactsMap.values()) {
		    Optional<IInstallable> lastVersionInstalled = getLastVersionInstalled(list);
            Optional<IInstallable> lastVersion = getLastVersion(list);
		    lastVersionInstalled.ifPresent(lastVersionInstalledValue  -> {
		        // With no non-deprecated version, orElse compares the installed version with
		        // itself, giving 0 and no update.
		        if (versionComparator.compare(lastVersion.orElse(lastVersionInstalledValue), lastVersionInstalledValue) > 0) {
		            hasUpdates.set(true);
		        }
		    });
		}

		// sort the artifacts, but keep the flag to know if there are some updates.
		Collections.sort(artifacts);

		return hasUpdates.get();
	}
	
	public static Map<String, List<IInstallable>> mapping(List<? extends IInstallable> components, Function<IInstallable, String> keyFunction) {
		return components.stream().collect(Collectors.groupingBy(keyFunction));
	}

	public static Optional<IInstallable> getLastVersionInstalled(List<IInstallable> artifacts) {
		return artifacts.stream().filter(IInstallable::isInstalled).max(new IInstalableVersionComparator());
	}

	public static Optional<IInstallable> getLastVersion(List<IInstallable> artifacts) {
		// Deprecated versions are excluded even when installed, so this can return empty while
		// getLastVersionInstalled does not.
		return artifacts.stream().filter(a -> !a.isDeprecated()).max(new IInstalableVersionComparator());
	}
}
