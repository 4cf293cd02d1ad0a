package research.ch.cern.unicos.bootstrap.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.NexusFixture;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Install, removal and resources update into a temporary UAB home, from the Nexus stand-in.
 */
public class InstallationTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Path nexusRoot;
    private static NexusFixture nexus;
    private static AnnotationConfigApplicationContext context;
    private static Installer installer;
    private static IRegistryManager registry;

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("uabHome", tmp.newFolder("uab").getAbsolutePath());
        new File(Bootstrap.getLocalRepository()).mkdirs();
        new File(Bootstrap.getUabHome(), "bin").mkdirs();
        nexusRoot = tmp.newFolder("nexus").toPath();
        NexusFixture.publish(nexusRoot, "cern.uab.lib", "example-lib", "1.0", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.components.example", "example-wizard", "1.0.0", true,
                "example.Wizard", "cern.uab.lib:example-lib:1.0");
        NexusFixture.publish(nexusRoot, "cern.uab.components.example", "example-wizard", "1.1.0", true,
                "example.Wizard");
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.0.0", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.0.1", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.1.0", true, null);
        nexus = NexusFixture.start(nexusRoot, 200);
        InstallationTestConfiguration.nexusBase = nexus.getBase();
        context = new AnnotationConfigApplicationContext(InstallationTestConfiguration.class);
        installer = context.getBean(Installer.class);
        registry = UabRegistryManager.getInstance();
    }

    @AfterClass
    public static void tearDown() {
        context.close();
        nexus.close();
        System.clearProperty("uabHome");
    }

    private static UabComponent registered(String artifactId, String version) {
        return registry.getUabComponents().stream()
                .filter(c -> c.getArtifactId().equals(artifactId) && c.getVersion().equals(version)).findFirst()
                .orElse(null);
    }

    private static List<String> resourceVersions(UabComponent component) {
        return component.getUabResources().stream().map(r -> r.getArtifactId() + ":" + r.getVersion())
                .collect(Collectors.toList());
    }

    @Test
    public void installsAComponentWithItsNewestCompatibleResources() throws Exception {
        Component component = new Component("cern.uab.components.example", "example-wizard", "1.0.0");
        installer.install(Collections.singletonList(component));

        assertTrue(component.isInstalled());
        UabComponent entry = registered("example-wizard", "1.0.0");
        assertEquals("[example-resources:1.0.1]", resourceVersions(entry).toString());
        String localRepo = Bootstrap.getLocalRepository();
        assertTrue(new File(localRepo, "cern/uab/lib/example-lib/1.0/example-lib-1.0.jar").isFile());
        assertTrue(new File(localRepo, "cern/uab/resources/example/example-resources/1.0.1/example-resources-1.0.1.jar")
                .isFile());
        assertTrue(new File(Bootstrap.getRegistryFileLocation()).isFile());
    }

    @Test
    public void removesAnInstalledVersion() throws Exception {
        Component component = new Component("cern.uab.components.example", "example-wizard", "1.1.0");
        installer.install(Collections.singletonList(component));
        assertTrue(registered("example-wizard", "1.1.0") != null);

        installer.uninstall(Collections.singletonList(component));
        assertEquals(null, registered("example-wizard", "1.1.0"));
        assertFalse(component.isInstalled());
        assertFalse(new File(Bootstrap.getUabHome(), "bin/example-wizard-1.1.0.sh").exists());
    }

    @Test
    public void updatesTheResourcesOfInstalledComponents() throws Exception {
        NexusFixture.publish(nexusRoot, "cern.uab.components.upd", "upd-wizard", "2.0.0", true, "upd.Wizard");
        NexusFixture.publish(nexusRoot, "cern.uab.resources.upd", "upd-resources", "2.0.0", true, null);
        installer.install(Collections.singletonList(new Component("cern.uab.components.upd", "upd-wizard", "2.0.0")));
        NexusFixture.publish(nexusRoot, "cern.uab.resources.upd", "upd-resources", "2.0.1", true, null);

        installer.updateComponentResources();
        assertEquals("[upd-resources:2.0.0, upd-resources:2.0.1]",
                resourceVersions(registered("upd-wizard", "2.0.0")).toString());
        assertTrue(new File(Bootstrap.getLocalRepository(),
                "cern/uab/resources/upd/upd-resources/2.0.1/upd-resources-2.0.1.jar").isFile());
    }
}
