/*
 * Reads the repositories.xml shipped on the classpath by unmarshalling it with a JAXB context for
 * the repositories package. It then flattens each entry to one string and compares the whole list.
 */
package research.ch.cern.unicos.bootstrap.repositories;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The shipped repositories.xml, read as RepositoryLoader reads it.
 */
public class RepositoriesFileTest {

    @Test
    public void theShippedFileNamesOneUabRepositoryManagerAndOneRepository() throws Exception {
        Repositories repositories;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("repositories.xml")) {
            repositories = (Repositories) JAXBContext.newInstance("research.ch.cern.unicos.bootstrap.repositories")
                    .createUnmarshaller().unmarshal(in);
        }
        // Manager entries print only id, manager flag and URL, while other entries also print
        // their releases and snapshots flags; the expected text therefore means one manager entry
        // and one release repository with both flags true.
        assertEquals("[uab-nexus true http://localhost:8081/nexus, "
                + "uab-releases false http://localhost:8081/nexus/content/repositories/releases true true]",
                repositories.getRepository().stream().map(r -> r.getId() + " " + r.getUabRepositoryManager() + " "
                        + r.getUrl() + (r.getUabRepositoryManager() ? "" : " " + r.isReleasesRepository() + " "
                                + r.isSnapshotsRepository())).collect(Collectors.toList()).toString());
    }
}
