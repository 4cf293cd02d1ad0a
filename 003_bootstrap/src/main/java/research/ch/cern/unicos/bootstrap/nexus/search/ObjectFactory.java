package research.ch.cern.unicos.bootstrap.nexus.search;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the Nexus 2 search response classes; it declares the <code>searchNGResponse</code> root
 * element for the JAXB context of this package.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _SearchNGResponse_QNAME = new QName("", "searchNGResponse");

    /**
     * Create a new ObjectFactory.
     */
    public ObjectFactory() {
    }

    /**
     * @return a new {@link SearchNGResponse}
     */
    public SearchNGResponse createSearchNGResponse() {
        return new SearchNGResponse();
    }

    /**
     * @return a new {@link SearchNGResponse.Data}
     */
    public SearchNGResponse.Data createSearchNGResponseData() {
        return new SearchNGResponse.Data();
    }

    /**
     * @return a new {@link NexusNGArtifact}
     */
    public NexusNGArtifact createNexusNGArtifact() {
        return new NexusNGArtifact();
    }

    /**
     * @return a new {@link NexusNGArtifact.ArtifactHits}
     */
    public NexusNGArtifact.ArtifactHits createNexusNGArtifactArtifactHits() {
        return new NexusNGArtifact.ArtifactHits();
    }

    /**
     * @return a new {@link ArtifactHit}
     */
    public ArtifactHit createArtifactHit() {
        return new ArtifactHit();
    }

    /**
     * @return a new {@link ArtifactHit.ArtifactLinks}
     */
    public ArtifactHit.ArtifactLinks createArtifactHitArtifactLinks() {
        return new ArtifactHit.ArtifactLinks();
    }

    /**
     * @return a new {@link ArtifactLink}
     */
    public ArtifactLink createArtifactLink() {
        return new ArtifactLink();
    }

    /**
     * Create the <code>searchNGResponse</code> root element.
     *
     * @param value the response
     * @return the element holding the response
     */
    @XmlElementDecl(namespace = "", name = "searchNGResponse")
    public JAXBElement<SearchNGResponse> createSearchNGResponse(SearchNGResponse value) {
        return new JAXBElement<SearchNGResponse>(_SearchNGResponse_QNAME, SearchNGResponse.class, null, value);
    }
}
