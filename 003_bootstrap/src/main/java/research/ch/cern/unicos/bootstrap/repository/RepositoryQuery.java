/*
 * Queries a Nexus search REST service at a configured repository manager base URL and turns the
 * XML results into components and installable resources. Each public query builds a search URL
 * from END_POINT plus a group pattern (and, for the bootstrap, artifact, classifier and extension)
 * and hands it to performQuery. performQuery fetches one response through getSearchResults; when
 * that response is flagged as too many results, it re-requests it in pages and merges artifacts by
 * group, artifact and version. The artifacts are then filtered by group depth, snapshot visibility
 * and, for resources, version compatibility before being wrapped in Component or
 * ComponentResource. setRepositoryManager must be called before querying: with the empty default
 * base the URL is malformed, the error is logged and every query yields an empty list.
 */
package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.model.ComponentResource;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactHit;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactLink;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.bootstrap.nexus.search.SearchNGResponse;
import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.bootstrap.utilities.ResourcesCompatibility;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

@Service
public class RepositoryQuery implements IRepositoryQuery {

    private static final Logger LOGGER = Logger.getLogger(RepositoryQuery.class.getName());

    private static final String END_POINT = "/service/local/lucene/search?";
    private static final String UAB_COMPONENTS_GROUP = "cern.uab.components";
    private static final String UAB_RESOURCES_GROUP = "cern.uab.resources";
    private static final String UAB_BOOTSTRAP_GROUP = "cern.uab";
    private static final String UAB_BOOTSTRAP_ARTIFACT = "uab-bootstrap";
    /**
     * Applied in milliseconds to both the connect and the read timeout, so each may take up to 60
     * seconds.
     */
    private static final int REQUEST_TIMEOUT = 60000;
    /**
     * Page size used when Nexus reports too many results; also sent as the count parameter of each
     * paged request.
     */
    private static final int TOO_MANY_RESULTS_STEP = 100;

    /**
     * Base URL that every search URL is appended to; shared by all queries of this service
     * instance.
     */
    private String repositoryManager = "";

    public void setRepositoryManager(String repository) {
        repositoryManager = repository;
    }

    @Override
    public List<IComponent> getUabComponents() throws IOException {
        List<IComponent> uabTools = new ArrayList<IComponent>();
        uabTools.addAll(queryUabComponents(UAB_COMPONENTS_GROUP + ".*"));
        return uabTools;
    }

    protected List<IComponent> queryUabComponents(String group) throws IOException {
        final String theUrl = repositoryManager + END_POINT + "g=" + group;
        // Counts the dot-separated segments of the pattern, wildcard included:
        // "cern.uab.components.*" gives 4, so only artifacts with exactly four group segments,
        // such as cern.uab.components.x, are kept later, excluding the base group and deeper
        // subgroups.
        final int groupElements = group.split("\\.").length;
        List<NexusNGArtifact> searchResults = performQuery(theUrl);
        return createUabComponents(searchResults, groupElements);
    }

    private List<NexusNGArtifact> performQuery(String url) {
        SearchNGResponse searchResults = getSearchResults(url);
        if (searchResults == null) {
            return new ArrayList<>();
        }
        // A truncated response only gives the total count, so the whole query is repeated page by
        // page instead of using its partial data.
        if (searchResults.isTooManyResults()) {
            return performQueryWithTooManyResults(url, searchResults.getTotalCount());
        } else {
            return searchResults.getData().getArtifact();
        }
    }

    private List<NexusNGArtifact> performQueryWithTooManyResults(String url, int totalCount) {
        Map<String, NexusNGArtifact> artifacts = new LinkedHashMap<>();
        // With totalCount 250 this requests from=0, 100 and 200, each with count=100; a page that
        // fails returns null and is skipped, so the result can be partial.
        for (int from = 0; from < totalCount; from += TOO_MANY_RESULTS_STEP) {
            SearchNGResponse searchResults = getSearchResults(url + "&from=" + from + "&count="
                    + TOO_MANY_RESULTS_STEP);
            if (searchResults != null) {
                mergeResponseArtifacts(artifacts, searchResults);
            }
        }
        return new ArrayList<>(artifacts.values());
    }

    private void mergeResponseArtifacts(Map<String, NexusNGArtifact> artifacts,
            SearchNGResponse response) {
        for (NexusNGArtifact ngArtifact : response.getData().getArtifact()) {
            // The key joins groupId and artifactId with a colon and appends the version directly;
            // the LinkedHashMap keeps the first occurrence of each key in first-seen order.
            String key = ngArtifact.getGroupId() + ":" + ngArtifact.getArtifactId()
                    + ngArtifact.getVersion();
            if (artifacts.containsKey(key)) {
                mergeArtifactHits(artifacts.get(key), ngArtifact);
            } else {
                artifacts.put(key, ngArtifact);
            }
        }
    }

    private void mergeArtifactHits(NexusNGArtifact artifact, NexusNGArtifact responseArtifact) {
        // Extra links are merged only into the first hit of the stored artifact, and only from
        // response hits in the same repository; pom links are left out.
        ArtifactHit artifactHit = artifact.getArtifactHits().getArtifactHit().get(0);
        for (ArtifactHit responseHit : responseArtifact.getArtifactHits().getArtifactHit()) {
            if (!artifactHit.getRepositoryId().equals(responseHit.getRepositoryId())) {
                continue;
            }
            for (ArtifactLink link : responseHit.getArtifactLinks().getArtifactLink()) {
                if (!"pom".equals(link.getExtension())) {
                    artifactHit.getArtifactLinks().getArtifactLink().add(link);
                }
            }
        }
    }

    private List<IComponent> createUabComponents(List<NexusNGArtifact> ngArtifacts, int groupElements) {
        List<IComponent> uabComponents = new ArrayList<>();
        // Read once per call so every artifact in the list is filtered with the same setting.
        boolean showSnapshots = Bootstrap.showSnapshots();
        for (NexusNGArtifact artifact : ngArtifacts) {
            try {
                // An artifact missing its groupId or version raises NullPointerException here and
                // is skipped with a FINE log entry.
                if (artifact.getGroupId().split("\\.").length == groupElements) {
                    if (showSnapshots || !artifact.getVersion().contains("SNAPSHOT")) {
                        uabComponents.add(new Component(artifact));
                    }
                }
            } catch (NullPointerException ex) {
                LOGGER.log(Level.FINE, ex.getMessage(), ex);
            }
        }
        return uabComponents;
    }

    /**
     * A null component yields an empty list instead of a query.
     */
    public List<IInstallable> getUabComponentResources(IComponent component) {
        if (component == null) {
            return new ArrayList<IInstallable>();
        }
        return getUabComponentResources(component.getGroupId(), component.getVersion(),
                component.getExternalResources());
    }

    @Override
    public List<IInstallable> getUabComponentResources(String groupId, String version,
                                                       ExternalResources externalResources) {
        // Non-empty external resources take precedence; otherwise the resources group is derived
        // from the component's own groupId.
        if (externalResources != null && externalResources.getExternalResource() != null
                && !externalResources.getExternalResource().isEmpty()) {
            return getExternalResources(externalResources, version);
        } else {
            return getComponentResourcesByGroupId(groupId, version);
        }
    }

    private List<IInstallable> getExternalResources(ExternalResources externalResources,
            String version) {
        Set<IInstallable> resources = new LinkedHashSet<IInstallable>();
        List<ExternalResource> eResources = externalResources.getExternalResource();
        for (ExternalResource res : eResources) {
            // Each external group is queried both exactly and with its subgroups; the
            // LinkedHashSet keeps only one of any results equal by equals, in first-seen order.
            resources.addAll(getComponentResources(res.getGroupId(), version, res.isCheckCompatibility()));
            resources.addAll(getComponentResources(res.getGroupId() + ".*", version, res.isCheckCompatibility()));
        }
        // The returned list is fixed-size; the array type holds because createComponentResources
        // only adds ComponentResource instances.
        return Arrays.asList(resources.toArray(new ComponentResource[resources.size()]));
    }

    private List<IInstallable> getComponentResourcesByGroupId(String groupId, String version) {
        try {
            // Strips as many leading characters as the components prefix has:
            // "cern.uab.components.foo" becomes ".foo", so "cern.uab.resources.foo" and
            // "cern.uab.resources.foo.*" are queried; a groupId shorter than the prefix throws and
            // gives an empty list.
            String componentSubGroup = groupId.substring(UAB_COMPONENTS_GROUP.length(), groupId.length());
            List<IInstallable> resources = getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup, version,true);
            resources.addAll(getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup + ".*", version, true));
            return resources;
        } catch (IndexOutOfBoundsException ex) {
            LOGGER.log(Level.FINE, ex.getMessage(), ex);
            return new ArrayList<IInstallable>();
        }
    }

    private List<IInstallable> getComponentResources(String groupId, String version, boolean checkCompatibility) {
        try {
            final String theUrl = repositoryManager + END_POINT + "g=" + groupId;
            List<NexusNGArtifact> searchResults = performQuery(theUrl);
            return createComponentResources(searchResults, version, checkCompatibility);
        } catch (IndexOutOfBoundsException ex) {
            LOGGER.log(Level.FINE, ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    private List<IInstallable> createComponentResources(List<NexusNGArtifact> artifacts,
                                                        String componentVersion, boolean checkCompatibility) {
        List<IInstallable> resources = new ArrayList<>();
        for (NexusNGArtifact artifact : artifacts) {
            try {
                // Snapshot versions are dropped unless snapshots are enabled; compatibility with
                // the component version is checked only when requested.
                if (!Bootstrap.showSnapshots() && artifact.getVersion().contains("SNAPSHOT")) {
                    continue;
                }
                if (checkCompatibility && !ResourcesCompatibility.check(componentVersion,
                                                                        artifact.getVersion())) {
                    continue;
                }
                resources.add(new ComponentResource(artifact));
            } catch (NullPointerException ex) {
                LOGGER.log(Level.FINE, ex.getMessage(), ex);
            }
        }
        return resources;
    }

    @Override
    public List<IComponent> getBootstrapArtifacts() {
        // Produces, for example, base +
        // "/service/local/lucene/search?g=cern.uab&a=uab-bootstrap&c=bin&e=jar", restricting hits
        // to the bin-classified jar.
        String theUrl = repositoryManager + END_POINT + "g=" + UAB_BOOTSTRAP_GROUP
                + "&a=" + UAB_BOOTSTRAP_ARTIFACT + "&c=bin&e=jar";
        List<NexusNGArtifact> searchResults = performQuery(theUrl);
        // Gives 2, so only artifacts whose groupId has exactly two segments, like cern.uab itself,
        // are kept.
        final int groupElements = UAB_BOOTSTRAP_GROUP.split("\\.").length;
        return createUabComponents(searchResults, groupElements);
    }

    /**
     * Create a connection to the Nexus 2 NG rest service using the built url.
     *
     * It will return the corresponding reponse object.
     *
     * @param queryUrl The url containing the Nexus rest service.
     * @return The corresponding SearchNGResponse instance after unmarshalling the rest request XML
     * response, or null if the request failed.
     */
    private SearchNGResponse getSearchResults(String queryUrl) {
        SearchNGResponse searchResults = null;

        try {
            // A new JAXB context is built on every request, including each page of a paged query.
            JAXBContext jc = JAXBContext.newInstance("research.ch.cern.unicos.bootstrap.nexus.search");
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            URL url = new URL(queryUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(REQUEST_TIMEOUT);
            connection.setReadTimeout(REQUEST_TIMEOUT);
            connection.connect();

            try (InputStream in = connection.getInputStream()) {
                // The search response is unmarshalled as a JAXBElement wrapper, so the value is
                // taken from it.
                JAXBElement<SearchNGResponse> element = (JAXBElement<SearchNGResponse>) unmarshaller.unmarshal(in);

                searchResults = element.getValue();
            } finally {
                // Runs even when unmarshalling fails, so the connection is always released.
                connection.disconnect();
            }
        } catch (JAXBException | IOException ex) {
            // Any connection, HTTP error or parsing failure is logged and null is returned, which
            // performQuery treats as no results.
            LOGGER.log(Level.WARNING, ex.getMessage(), ex);
        }
        return searchResults;
    }

}
