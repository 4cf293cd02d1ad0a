/*
 * Publishes artifacts into a temporary folder, starts a NexusFixture that pages its results every
 * 2 rows, and points one RepositoryQuery at it for all tests. The tests cover the component list
 * with and without snapshots, resources filtered by the component version, external resources
 * taken without a version check, and the bootstrap bin jars.
 */
package research.ch.cern.unicos.bootstrap.repository;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.bootstrap.NexusFixture;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * The repository query against the Nexus stand-in, with paging (the stand-in pages above 2 rows).
 */
public class RepositoryQueryTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static NexusFixture nexus;
    private static RepositoryQuery query;

    @BeforeClass
    public static void startNexus() throws Exception {
        Path root = tmp.newFolder("nexus").toPath();
        NexusFixture.publish(root, "cern.uab.components.example", "example-wizard", "1.0.0", false, null);
        NexusFixture.publish(root, "cern.uab.components.example", "example-wizard", "1.1.0", false, null);
        // The snapshot version is hidden unless the showSnapshots property is set, which gives the
        // 2 versus 3 counts below.
        NexusFixture.publish(root, "cern.uab.components.example", "example-wizard", "1.2.0-SNAPSHOT", false, null);
        // This artifact sits in a deeper subgroup, and the expected component list leaves it out.
        NexusFixture.publish(root, "cern.uab.components.example.deeper", "tool", "1.0.0", false, null);
        NexusFixture.publish(root, "cern.uab.resources.example", "example-resources", "1.0.0", false, null);
        NexusFixture.publish(root, "cern.uab.resources.example", "example-resources", "1.0.1", false, null);
        // For component 1.0.5 the expected resources are 1.0.0, 1.0.1 and sub:more 1.0.3; this
        // 1.1.0 version is not among them.
        NexusFixture.publish(root, "cern.uab.resources.example", "example-resources", "1.1.0", false, null);
        NexusFixture.publish(root, "cern.uab.resources.example.sub", "more", "1.0.3", false, null);
        // This group is outside the UAB groups and is only reached through the external resources
        // test.
        NexusFixture.publish(root, "cern.other", "other-resources", "7.0", false, null);
        // Only 2.0.0 gets a file ending in -bin.jar; 2.1.0 is published the usual way, and
        // listsTheBootstrapBinJars expects only 2.0.0.
        NexusFixture.jar(root.resolve("cern/uab/uab-bootstrap/2.0.0/uab-bootstrap-2.0.0-bin.jar"), null, null);
        NexusFixture.publish(root, "cern.uab", "uab-bootstrap", "2.1.0", false, null);
        // Page size 2 means that three example-wizard versions, or four resource artifacts, span
        // more than one page, so results must be joined across pages.
        nexus = NexusFixture.start(root, 2);
        query = new RepositoryQuery();
        query.setRepositoryManager(nexus.getBase());
    }

    @AfterClass
    public static void stopNexus() {
        nexus.close();
    }

    @Test
    public void listsComponentsWithoutSnapshotsUnlessAsked() throws Exception {
        assertEquals("[cern.uab.components.example:example-wizard:1.0.0, cern.uab.components.example:example-wizard:1.1.0]",
                query.getUabComponents().toString());
        // The property is set only around this call and cleared in finally, so the other tests see
        // snapshots hidden.
        System.setProperty("showSnapshots", "true");
        try {
            assertEquals(3, query.getUabComponents().size());
        } finally {
            System.clearProperty("showSnapshots");
        }
    }

    @Test
    public void listsCompatibleResourcesOfTheComponentGroupAndSubGroups() {
        List<IInstallable> resources = query.getUabComponentResources(
                new Component("cern.uab.components.example", "example-wizard", "1.0.5"));
        assertEquals("[cern.uab.resources.example:example-resources:1.0.0, "
                + "cern.uab.resources.example:example-resources:1.0.1, cern.uab.resources.example.sub:more:1.0.3]",
                resources.toString());
    }

    @Test
    public void listsExternalResourcesWithoutCompatibilityCheck() {
        ExternalResources external = new ExternalResources();
        ExternalResource resource = new ExternalResource();
        // Only the group is set, and version 7.0 is still returned for component 1.0.0, so no
        // version compatibility is applied here.
        resource.setGroupId("cern.other");
        external.getExternalResource().add(resource);
        assertEquals("[cern.other:other-resources:7.0]",
                query.getUabComponentResources("cern.uab.components.example", "1.0.0", external).toString());
    }

    @Test
    public void listsTheBootstrapBinJars() {
        assertEquals("[2.0.0]", query.getBootstrapArtifacts().stream().map(IInstallable::getVersion)
                .collect(Collectors.toList()).toString());
    }
}
