package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An artifact version found by the Nexus 2 lucene search, with the repositories holding it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nexusNGArtifact", propOrder = {
    "groupId",
    "artifactId",
    "version",
    "artifactHits"
})
public class NexusNGArtifact {

    protected String groupId;
    protected String artifactId;
    protected String version;
    protected NexusNGArtifact.ArtifactHits artifactHits;

    /**
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the artifact id
     */
    public String getArtifactId() {
        return artifactId;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the repositories holding this artifact version
     */
    public NexusNGArtifact.ArtifactHits getArtifactHits() {
        return artifactHits;
    }

    /**
     * The list of repository hits of an artifact.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "artifactHit"
    })
    public static class ArtifactHits {

        protected List<ArtifactHit> artifactHit;

        /**
         * @return the live list of repository hits
         */
        public List<ArtifactHit> getArtifactHit() {
            if (artifactHit == null) {
                artifactHit = new ArrayList<ArtifactHit>();
            }
            return this.artifactHit;
        }
    }
}
