package research.ch.cern.unicos.bootstrap.nexus.search;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A file of an artifact version in a repository, given by its classifier and extension.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifactLink", propOrder = {
    "classifier",
    "extension"
})
public class ArtifactLink {

    protected String classifier;
    protected String extension;

    /**
     * @return the classifier, or null when the file has none
     */
    public String getClassifier() {
        return classifier;
    }

    /**
     * @return the file extension
     */
    public String getExtension() {
        return extension;
    }
}
