package research.ch.cern.unicos.bootstrap.repositories;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the research.ch.cern.unicos.bootstrap.repositories
 * package. <p> An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {
    private static final javax.xml.namespace.QName _Id_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "id");
    private static final javax.xml.namespace.QName _Type_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "type");
    private static final javax.xml.namespace.QName _SnapshotsRepository_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "snapshotsRepository");
    private static final javax.xml.namespace.QName _Url_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "url");
    private static final javax.xml.namespace.QName _ReleasesRepository_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "releasesRepository");
    private static final javax.xml.namespace.QName _RepositoryManager_QNAME =
            new javax.xml.namespace.QName("http://www.repositories.bootstrap.unicos.cern.ch.research",
                                          "repositoryManager");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: research.ch.cern.unicos.bootstrap.repositories
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Repositories }
     *
     */
    public Repositories createRepositories() {
        return new Repositories();
    }

    /**
     * Create an instance of {@link Repository }
     *
     */
    public Repository createRepository() {
        return new Repository();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "id")
    public JAXBElement<String> createId(String value) {
        return new JAXBElement<String>(_Id_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "type")
    public JAXBElement<String> createType(String value) {
        return new JAXBElement<String>(_Type_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "snapshotsRepository")
    public JAXBElement<Boolean> createSnapshotsRepository(Boolean value) {
        return new JAXBElement<Boolean>(_SnapshotsRepository_QNAME,
                                        Boolean.class,
                                        null,
                                        value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "url")
    public JAXBElement<String> createUrl(String value) {
        return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "releasesRepository")
    public JAXBElement<Boolean> createReleasesRepository(Boolean value) {
        return new JAXBElement<Boolean>(_ReleasesRepository_QNAME,
                                        Boolean.class,
                                        null,
                                        value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research",
                    name = "repositoryManager")
    public JAXBElement<Boolean> createRepositoryManager(Boolean value) {
        return new JAXBElement<Boolean>(_RepositoryManager_QNAME,
                                        Boolean.class,
                                        null,
                                        value);
    }
    
}
