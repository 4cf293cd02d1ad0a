/*
 * Holds one version of a component, identified by group id, artifact id and version, which are
 * fixed at construction. Its flags and settings (installed, install, deprecated, launcher panel,
 * image location, resources) start unset and are filled in later through the setters. Ordering,
 * equality, hashing and the text form all depend only on the three identity values. The static
 * compare is shared with ComponentResource, so both kinds of installable sort the same way.
 */
package research.ch.cern.unicos.bootstrap.model;

import java.util.List;
import java.util.Objects;

import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * A version of a UAB component, as found in the repository manager or in the UAB registry.
 */
public class Component implements IComponent {

    /**
     * One shared comparator for every instance; compare reads it only for the version step, and
     * only when group and artifact ids tie.
     */
    private static final ArtifactVersionComparator VERSION_COMPARATOR = new ArtifactVersionComparator();

    /**
     * The three identity fields are final, so hashCode stays stable while an instance sits in a
     * hash set or map, even as the other setters change it.
     */
    private final String groupId;
    private final String artifactId;
    private final String version;
    private String description;
    private boolean installed;
    private boolean install;
    private boolean deprecated;
    private String launcherPanel;
    private String imageLocation;
    private List<UabResource> uabResources;
    private ExternalResources externalResources;

    /**
     * @param artifact an artifact found by the repository manager search
     * @throws NullPointerException if the artifact lacks its group id, artifact id or version
     */
    public Component(NexusNGArtifact artifact) {
        // Each requireNonNull runs before the three-argument constructor, so an incomplete search
        // hit fails here with a NullPointerException and no half-built Component is created.
        this(Objects.requireNonNull(artifact.getGroupId()), Objects.requireNonNull(artifact.getArtifactId()),
                Objects.requireNonNull(artifact.getVersion()));
    }

    /**
     * @param groupId the group id
     * @param artifactId the artifact id
     * @param version the version
     */
    public Component(String groupId, String artifactId, String version) {
        // This constructor checks nothing; compare calls compareTo on the group and artifact ids,
        // so it throws on a null id.
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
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
     * @return the description from the component's POM
     */
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isInstalled() {
        return installed;
    }

    @Override
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public boolean isInstall() {
        return install;
    }

    @Override
    public void setInstall(boolean install) {
        this.install = install;
    }

    @Override
    public boolean isDeprecated() {
        return deprecated;
    }

    @Override
    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    @Override
    public String getLauncherPanel() {
        return launcherPanel;
    }

    @Override
    public void setLauncherPanel(String launcherPanel) {
        this.launcherPanel = launcherPanel;
    }

    @Override
    public String getImageLocation() {
        return imageLocation;
    }

    @Override
    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    @Override
    public List<UabResource> getUabResources() {
        return uabResources;
    }

    @Override
    public void setUabResources(List<UabResource> uabResources) {
        this.uabResources = uabResources;
    }

    @Override
    public ExternalResources getExternalResources() {
        return externalResources;
    }

    @Override
    public void setExternalResources(ExternalResources externalResources) {
        this.externalResources = externalResources;
    }

    /**
     * Orders by group id, artifact id, then version (ascending).
     */
    @Override
    public int compareTo(IInstallable other) {
        return compare(this, other);
    }

    /**
     * Compares lexically field by field and stops at the first difference. Example: a:b:2.0
     * against a:c:1.0 gives a negative result from the artifact ids alone, and the versions are
     * never compared.
     */
    static int compare(IInstallable one, IInstallable other) {
        int result = one.getGroupId().compareTo(other.getGroupId());
        if (result == 0) {
            result = one.getArtifactId().compareTo(other.getArtifactId());
        }
        if (result == 0) {
            // Versions go through ArtifactVersionComparator rather than String.compareTo, so the
            // version order is whatever that comparator defines.
            result = VERSION_COMPARATOR.compare(one.getVersion(), other.getVersion());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any IComponent, not only Component, and reads the other side through its
        // getters; a.equals(b) holds whenever the three values match.
        if (!(obj instanceof IComponent)) {
            return false;
        }
        IComponent other = (IComponent) obj;
        return Objects.equals(groupId, other.getGroupId()) && Objects.equals(artifactId, other.getArtifactId())
                && Objects.equals(version, other.getVersion());
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, so equal components share a hash code.
        return Objects.hash(groupId, artifactId, version);
    }

    @Override
    public String toString() {
        // Gives the colon form group:artifact:version, for example g:a:1.0.
        return groupId + ":" + artifactId + ":" + version;
    }
}
