package research.ch.cern.unicos.bootstrap.repositories;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A repository of the repositories file: either the UAB repository manager (searched for the UAB
 * components) or a Maven repository the artifacts are downloaded from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "type",
    "url",
    "snapshotsRepository",
    "releasesRepository",
    "repositoryManager"
})
@XmlRootElement(name = "repository")
public class Repository {

    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected String url;
    protected boolean snapshotsRepository;
    protected boolean releasesRepository;
    protected boolean repositoryManager;
    @XmlAttribute(name = "uabRepositoryManager")
    protected Boolean uabRepositoryManager;

    /**
     * @return the repository id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the repository layout type (e.g. default)
     */
    public String getType() {
        return type;
    }

    /**
     * @return the repository url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return whether snapshots are taken from this repository
     */
    public boolean isSnapshotsRepository() {
        return snapshotsRepository;
    }

    /**
     * @return whether releases are taken from this repository
     */
    public boolean isReleasesRepository() {
        return releasesRepository;
    }

    /**
     * @return whether this repository is a repository manager (mirror of other repositories)
     */
    public boolean isRepositoryManager() {
        return repositoryManager;
    }

    /**
     * @return whether this is the UAB repository manager; false when the attribute is absent
     */
    public boolean getUabRepositoryManager() {
        return uabRepositoryManager != null && uabRepositoryManager;
    }
}
