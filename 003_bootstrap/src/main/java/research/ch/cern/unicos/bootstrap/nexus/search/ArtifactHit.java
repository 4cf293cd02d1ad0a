package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A repository holding an artifact version, with the files (links) it has for it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifactHit", propOrder = {
    "repositoryId",
    "artifactLinks"
})
public class ArtifactHit {

    protected String repositoryId;
    protected ArtifactHit.ArtifactLinks artifactLinks;

    /**
     * @return the repository id
     */
    public String getRepositoryId() {
        return repositoryId;
    }

    /**
     * @return the files of the artifact version in this repository
     */
    public ArtifactHit.ArtifactLinks getArtifactLinks() {
        return artifactLinks;
    }

    /**
     * The list of file links of a repository hit.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "artifactLink"
    })
    public static class ArtifactLinks {

        protected List<ArtifactLink> artifactLink;

        /**
         * @return the live list of file links
         */
        public List<ArtifactLink> getArtifactLink() {
            if (artifactLink == null) {
                artifactLink = new ArrayList<ArtifactLink>();
            }
            return this.artifactLink;
        }
    }
}
