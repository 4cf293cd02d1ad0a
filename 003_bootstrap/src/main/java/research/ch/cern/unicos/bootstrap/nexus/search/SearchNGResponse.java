package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of the Nexus 2 lucene search service (element <code>searchNGResponse</code>, read as a
 * {@link javax.xml.bind.JAXBElement} through the {@link ObjectFactory}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchNGResponse", propOrder = {
    "totalCount",
    "tooManyResults",
    "data"
})
public class SearchNGResponse {

    protected int totalCount;
    protected boolean tooManyResults;
    protected SearchNGResponse.Data data;

    /**
     * @return the number of artifacts matching the query
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @return true when the query matched too many artifacts to list them without paging
     */
    public boolean isTooManyResults() {
        return tooManyResults;
    }

    /**
     * @return the listed artifacts
     */
    public SearchNGResponse.Data getData() {
        return data;
    }

    /**
     * The list of artifacts of a search response.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "artifact"
    })
    public static class Data {

        protected List<NexusNGArtifact> artifact;

        /**
         * @return the live list of artifacts
         */
        public List<NexusNGArtifact> getArtifact() {
            if (artifact == null) {
                artifact = new ArrayList<NexusNGArtifact>();
            }
            return this.artifact;
        }
    }
}
