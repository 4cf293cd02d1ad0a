/*
 * Exercises the Installer and its listeners directly, in a plain Spring context built from
 * InstallationTestConfiguration, without the wizard, against a served Maven-layout folder and a
 * temporary UAB home. setUp sets uabHome, creates a TestBootstrap with a fixed id and version,
 * makes the local repository and bin folders, and publishes a library, a JDK whose java script
 * records its arguments, two wizard versions and three resource versions before starting the
 * server. The tests share the installer, its listeners and the registry. The Bootstrap update test
 * swaps the listeners for the post-installer and restores them in a finally block, so the other
 * tests still get launchers and action maps.
 */
package research.ch.cern.unicos.bootstrap.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.NexusFixture;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriterInstallationListener;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.MultirunnerJdkLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.utilities.BootstrapPostInstaller;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * Install (with launcher and launch), removal, resources update, Bootstrap update and the multi-runner launcher
 * migration, into a
 * temporary UAB home, from the Nexus stand-in.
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
        // uabHome must be set before the TestBootstrap is built and before the Bootstrap paths
        // below are read.
        System.setProperty("uabHome", tmp.newFolder("uab").getAbsolutePath());
        // The instance is not kept; it is only created before Bootstrap.getLocalRepository and
        // getUabHome are called.
        new TestBootstrap();
        new File(Bootstrap.getLocalRepository()).mkdirs();
        new File(Bootstrap.getUabHome(), "bin").mkdirs();
        nexusRoot = tmp.newFolder("nexus").toPath();
        NexusFixture.publish(nexusRoot, "cern.uab.lib", "example-lib", "1.0", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.jdk", "uab-jdk", "17", true, null);
        // The unix jar of uab-jdk 17 holds a java script that writes its arguments to args.txt
        // beside itself, which the launch check reads.
        NexusFixture.jar(nexusRoot.resolve("cern/uab/jdk/uab-jdk/17/uab-jdk-17-unix.jar"), null, null,
                "uab-jdk/unix/17/bin/java", "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args.txt\"\n");
        // Version 1.0.0 depends on the library and the JDK; 1.1.0 has no dependencies.
        NexusFixture.publish(nexusRoot, "cern.uab.components.example", "example-wizard", "1.0.0", true,
                "example.Wizard", "cern.uab.lib:example-lib:1.0", "cern.uab.jdk:uab-jdk:17");
        NexusFixture.publish(nexusRoot, "cern.uab.components.example", "example-wizard", "1.1.0", true,
                "example.Wizard");
        // Three resource versions, of which the first install test expects only 1.0.1 for wizard
        // 1.0.0.
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.0.0", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.0.1", true, null);
        NexusFixture.publish(nexusRoot, "cern.uab.resources.example", "example-resources", "1.1.0", true, null);
        nexus = NexusFixture.start(nexusRoot, 200);
        // The configuration reads this static field, so it must be set before the context is
        // created.
        InstallationTestConfiguration.nexusBase = nexus.getBase();
        context = new AnnotationConfigApplicationContext(InstallationTestConfiguration.class);
        installer = context.getBean(Installer.class);
        addListeners();
        registry = UabRegistryManager.getInstance();
    }

    /** Adds the installation listeners as the Bootstrap's controller does. */
    private static void addListeners() {
        // Without these listeners, install would not write action maps or launcher files.
        installer.addInstallationListener(context.getBean(ComponentActionMap.class));
        installer.addInstallationListener(context.getBean(LauncherFileWriterInstallationListener.class));
    }

    /** The running Bootstrap, for the version its Java path is named after. */
    private static final String TEST_VERSION = "1.0.0";

    /**
     * Fixes the id, version and description, returns no wizard GUI and no plugins, and leaves
     * initialize empty.
     */
    private static class TestBootstrap extends Bootstrap {
        @Override
        public String getId() {
            return "uab-bootstrap";
        }

        @Override
        public String getVersionId() {
            return TEST_VERSION;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public IWizardGUI getWizardGUI() {
            return null;
        }

        @Override
        public Set<String> getPluginsSet() {
            return Collections.emptySet();
        }

        @Override
        protected void initialize() {
        }
    }

    @AfterClass
    public static void tearDown() {
        context.close();
        nexus.close();
        // Cleared so that later test classes do not inherit this temporary home.
        System.clearProperty("uabHome");
    }

    /**
     * Returns null when no entry matches, which the removal test relies on.
     */
    private static UabComponent registered(String artifactId, String version) {
        return registry.getUabComponents().stream()
                .filter(c -> c.getArtifactId().equals(artifactId) && c.getVersion().equals(version)).findFirst()
                .orElse(null);
    }

    /**
     * Yields artifactId:version pairs in the order the registry holds them.
     */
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
        // Of 1.0.0, 1.0.1 and 1.1.0, only 1.0.1 is recorded for component 1.0.0.
        assertEquals("[example-resources:1.0.1]", resourceVersions(entry).toString());
        String localRepo = Bootstrap.getLocalRepository();
        assertTrue(new File(localRepo, "cern/uab/lib/example-lib/1.0/example-lib-1.0.jar").isFile());
        assertTrue(new File(localRepo, "cern/uab/resources/example/example-resources/1.0.1/example-resources-1.0.1.jar")
                .isFile());
        assertTrue(new File(Bootstrap.getRegistryFileLocation()).isFile());

        // The JDK dependency is unpacked under bin/uab-jdk, and the launcher uses that java.
        String javaPath = Bootstrap.getUabHome() + "/bin/uab-jdk/unix/17/bin";
        // The launcher quotes the java and jar paths and passes the plugin class named in the
        // manifest, then forwards "$@".
        assertEquals("#!/bin/sh\n\"" + javaPath + "/java\" -jar \"" + localRepo
                + "/example-wizard-cp-1.0.0.jar\" example.Wizard \"$@\"\n",
                new String(Files.readAllBytes(Paths.get(Bootstrap.getUabHome(), "bin", "example-wizard-1.0.0.sh")),
                        StandardCharsets.UTF_8));
        // The classpath jar runs a fixed main class and lists the dependency jars in its
        // Class-Path.
        try (JarFile cpJar = new JarFile(new File(localRepo, "example-wizard-cp-1.0.0.jar"))) {
            Attributes attributes = cpJar.getManifest().getMainAttributes();
            assertEquals("research.ch.cern.unicos.Main", attributes.getValue(Attributes.Name.MAIN_CLASS));
            assertTrue(attributes.getValue(Attributes.Name.CLASS_PATH)
                    .contains("cern/uab/lib/example-lib/1.0/example-lib-1.0.jar"));
        }

        Process process = context.getBean(ComponentActionMap.class).launch(component,
                Arrays.asList("-Daction=generate", "-DresourcesVersion=1.0.1"));
        assertEquals(0, process.waitFor());
        // args.txt holds everything after the java path: the classpath jar, the plugin class, the
        // given arguments, and -DuabHome last.
        assertEquals("-jar " + localRepo + "/example-wizard-cp-1.0.0.jar example.Wizard -Daction=generate "
                + "-DresourcesVersion=1.0.1 -DuabHome=" + System.getProperty("uabHome"),
                new String(Files.readAllBytes(Paths.get(javaPath, "args.txt")),
                        StandardCharsets.UTF_8).trim());
        // Usage shows up after launch returns, so this polls up to 50 times, 100 ms apart, for the
        // entry.
        for (int i = 0; i < 50 && InstallationTestConfiguration.USAGE.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("[example-wizard-1.0.0]", InstallationTestConfiguration.USAGE.toString());
    }

    @Test
    public void installsTheNewestBootstrapIntoTheUabHome() throws Exception {
        // The bin jar's start.sh carries the placeholders; the bare POM published next makes 2.0.0
        // the version to install.
        String home = "uab-bootstrap-2.0.0/bin/";
        NexusFixture.jar(nexusRoot.resolve("cern/uab/uab-bootstrap/2.0.0/uab-bootstrap-2.0.0-bin.jar"), null, null,
                home + "start.sh", "cd $INSTALL_PATH && ./${project.artifactId}-${project.version}/bin/bootstrap.sh",
                home + "start.bat", "", home + "bootstrap.sh", "", home + "java/unix/17/bin/java", "");
        NexusFixture.publish(nexusRoot, "cern.uab", "uab-bootstrap", "2.0.0", false, null);
        // Only the post-installer listens during the Bootstrap install; the finally block restores
        // the usual listeners, even on failure.
        installer.removeInstallationListeners();
        installer.addInstallationListener(context.getBean(BootstrapPostInstaller.class));
        try {
            installer.installBootstrap();
        } finally {
            installer.removeInstallationListeners();
            addListeners();
        }
        // $INSTALL_PATH became the UAB home and ${project.artifactId}-${project.version} became
        // uab-bootstrap-2.0.0.
        assertEquals("cd " + Bootstrap.getUabHome() + " && ./uab-bootstrap-2.0.0/bin/bootstrap.sh",
                new String(Files.readAllBytes(Paths.get(Bootstrap.getUabHome(), "bin", "start.sh")),
                        StandardCharsets.UTF_8));
        assertTrue(Files.isExecutable(Paths.get(Bootstrap.getUabHome(), home + "java/unix/17/bin/java")));
        // The bin jar's META-INF is not unpacked into the home.
        assertFalse(new File(Bootstrap.getUabHome(), "META-INF").exists());
    }

    @Test
    public void migratesTheMultirunnerLauncherToItsJdk() throws Exception {
        NexusFixture.publish(nexusRoot, "cern.uab.components.multirunner", "multi-runner", "1.0.0", true, "mr.Wizard");
        installer.install(Collections.singletonList(
                new Component("cern.uab.components.multirunner", "multi-runner", "1.0.0")));
        Path launcher = Paths.get(Bootstrap.getUabHome(), "bin", "multi-runner-1.0.0.sh");
        // With no uab-jdk dependency, the launcher uses the Java of the running Bootstrap, whose
        // folder is named after TEST_VERSION.
        assertTrue(new String(Files.readAllBytes(launcher), StandardCharsets.UTF_8)
                .contains("/uab-bootstrap-" + TEST_VERSION + "/bin/java/unix/17/bin/java\""));

        // no uab-jdk 18 is served: the launcher keeps its Java and the migration is tried again at the next start
        new MultirunnerJdkLaunchersUpdater(registry, context.getBean(ArtifactUnzip.class),
                context.getBean(LauncherFileWriter.class), context.getBean(InstallationTestConfiguration.class)
                        .remoteRepositories(), "18").update();
        assertTrue(new String(Files.readAllBytes(launcher), StandardCharsets.UTF_8)
                .contains("/uab-bootstrap-" + TEST_VERSION + "/bin/java/unix/17/bin/java\""));
        assertFalse(registry.isToggleEnabled("launchers-jdk-18-multirunner-update"));

        // uab-jdk 17 is served, so this run replaces the launcher's Java and enables the toggle
        // for 17.
        new MultirunnerJdkLaunchersUpdater(registry, context.getBean(ArtifactUnzip.class),
                context.getBean(LauncherFileWriter.class), context.getBean(InstallationTestConfiguration.class)
                        .remoteRepositories(), "17").update();

        Path java = Paths.get(Bootstrap.getUabHome(), "bin", "uab-jdk", "unix", "17", "bin", "java");
        // The launcher now points, quoted, at the java unpacked under bin/uab-jdk, and that file
        // is executable.
        assertTrue(new String(Files.readAllBytes(launcher), StandardCharsets.UTF_8).contains("\"" + java + "\""));
        assertTrue(Files.isExecutable(java));
        assertTrue(registry.isToggleEnabled("launchers-jdk-17-multirunner-update"));
    }

    @Test
    public void removesAnInstalledVersion() throws Exception {
        Component component = new Component("cern.uab.components.example", "example-wizard", "1.1.0");
        installer.install(Collections.singletonList(component));
        // The install is checked first, so the removal below undoes an entry that really exists.
        assertTrue(registered("example-wizard", "1.1.0") != null);

        installer.uninstall(Collections.singletonList(component));
        assertEquals(null, registered("example-wizard", "1.1.0"));
        assertFalse(component.isInstalled());
        // Removal deletes the registry entry, the installed flag and the launcher script.
        assertFalse(new File(Bootstrap.getUabHome(), "bin/example-wizard-1.1.0.sh").exists());
    }

    @Test
    public void updatesTheResourcesOfInstalledComponents() throws Exception {
        NexusFixture.publish(nexusRoot, "cern.uab.components.upd", "upd-wizard", "2.0.0", true, "upd.Wizard");
        NexusFixture.publish(nexusRoot, "cern.uab.resources.upd", "upd-resources", "2.0.0", true, null);
        installer.install(Collections.singletonList(new Component("cern.uab.components.upd", "upd-wizard", "2.0.0")));
        // 2.0.1 is published only after the install, so the install records 2.0.0 and the update
        // has something newer to add.
        NexusFixture.publish(nexusRoot, "cern.uab.resources.upd", "upd-resources", "2.0.1", true, null);

        installer.updateComponentResources();
        // The update adds 2.0.1 alongside 2.0.0 instead of replacing it, and downloads its jar.
        assertEquals("[upd-resources:2.0.0, upd-resources:2.0.1]",
                resourceVersions(registered("upd-wizard", "2.0.0")).toString());
        assertTrue(new File(Bootstrap.getLocalRepository(),
                "cern/uab/resources/upd/upd-resources/2.0.1/upd-resources-2.0.1.jar").isFile());
    }
}
