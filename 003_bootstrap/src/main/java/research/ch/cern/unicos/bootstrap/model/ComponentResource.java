package research.ch.cern.unicos.bootstrap.model;

import java.util.Objects;

import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * A version of a resources package, as found in the repository manager.
 */
public class ComponentResource implements IInstallable {

    private final String groupId;
    private final String artifactId;
    private final String version;

    /**
     * @param artifact an artifact found by the repository manager search
     * @throws NullPointerException if the artifact lacks its group id, artifact id or version
     */
    public ComponentResource(NexusNGArtifact artifact) {
        this.groupId = Objects.requireNonNull(artifact.getGroupId());
        this.artifactId = Objects.requireNonNull(artifact.getArtifactId());
        this.version = Objects.requireNonNull(artifact.getVersion());
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getArtifactId() {
        return artifactId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * @return false: the Bootstrap installs resources packages with their component
     */
    @Override
    public boolean isInstalled() {
        return false;
    }

    /**
     * @return false
     */
    @Override
    public boolean isDeprecated() {
        return false;
    }

    /**
     * Orders by group id, artifact id, then version (ascending).
     */
    @Override
    public int compareTo(IInstallable other) {
        return Component.compare(this, other);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComponentResource)) {
            return false;
        }
        ComponentResource other = (ComponentResource) obj;
        return groupId.equals(other.groupId) && artifactId.equals(other.artifactId) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, artifactId, version);
    }

    @Override
    public String toString() {
        return groupId + ":" + artifactId + ":" + version;
    }
}
