/*
 * Drives a started Bootstrap through its user jobs in a fixed order, with one Spring context, one
 * temporary UAB home and one served Maven-layout folder shared by every test. setUp publishes two
 * wizard versions, a resource artifact and a Bootstrap 2.0 with its bin jar, serves the folder,
 * writes a repositories file pointing at the server, and sets the system properties the Bootstrap
 * reads before it starts. Each test acts through the model, controller or panel descriptors taken
 * from the context, then polls with waitFor until the action's effect shows. Method names sort
 * alphabetically, so job4b runs between job4 and job5, and each job starts from the state the
 * previous one left.
 */
package research.ch.cern.unicos.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentsPanelDescriptor;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.LauncherPanelDescriptor;
import research.ch.cern.unicos.bootstrap.wizard.panels.ComponentsPanel;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * The jobs of the Bootstrap, each as the user does it, through the Bootstrap's Spring context and controller, against
 * the Nexus stand-in and a temporary UAB home. The tests run in order: each job starts where the last one ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BootstrapJobsTest {

    /**
     * One folder for the whole class, so the UAB home and the served repository carry over from
     * test to test, as the ordered jobs require.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Group ids reused by the later publishes in job4 and job4b, which add versions to the same
     * artifacts.
     */
    private static final String G = "cern.uab.components.example";
    private static final String RG = "cern.uab.resources.example";
    private static Path nexusRoot;
    private static Path uabHome;
    private static NexusFixture nexus;
    /**
     * Replaced by a freshly started Bootstrap in job7; every helper reads the context through this
     * field, so lookups follow the restart.
     */
    private static Bootstrap bootstrap;

    @BeforeClass
    public static void setUp() throws Exception {
        uabHome = tmp.newFolder("uab").toPath();
        nexusRoot = tmp.newFolder("nexus").toPath();
        // Two versions of the same wizard give job1 a list of two and let job5 switch from one to
        // the other.
        NexusFixture.publish(nexusRoot, G, "example-wizard", "1.0.0", true, "example.Wizard");
        NexusFixture.publish(nexusRoot, G, "example-wizard", "1.1.0", true, "example.Wizard");
        NexusFixture.publish(nexusRoot, RG, "example-resources", "1.0.0", true, null);
        // Only the POM of Bootstrap 2.0 is published; being newer than the running 1.0, it is the
        // update that job1 and job6 expect.
        NexusFixture.publish(nexusRoot, "cern.uab", "uab-bootstrap", "2.0", false, null);
        // Entries come as path/content pairs; start.sh keeps the placeholders that job6 expects
        // resolved, and the empty java entry is later checked for its executable bit.
        NexusFixture.jar(nexusRoot.resolve("cern/uab/uab-bootstrap/2.0/uab-bootstrap-2.0-bin.jar"), null, null,
                "uab-bootstrap-2.0/bin/start.sh", "cd $INSTALL_PATH; ${project.artifactId}-${project.version}",
                "uab-bootstrap-2.0/bin/bootstrap.sh", "#!/bin/sh", "uab-bootstrap-2.0/bin/java/unix/17/bin/java", "");
        // 200 is the row count above which query results are paged, far more than the few
        // artifacts published here.
        nexus = NexusFixture.start(nexusRoot, 200);
        Path repositories = tmp.newFile("repositories.xml").toPath();
        // Two repositories: the one flagged uabRepositoryManager gets the server base, and the
        // releases one gets the Maven repository url beneath it.
        write(repositories, "<repositories xmlns='http://www.repositories.bootstrap.unicos.cern.ch.research'>"
                + "<repository uabRepositoryManager='true'><id>uab</id><type>default</type><url>" + nexus.getBase()
                + "</url><snapshotsRepository>false</snapshotsRepository><releasesRepository>false"
                + "</releasesRepository><repositoryManager>false</repositoryManager></repository><repository>"
                + "<id>releases</id><type>default</type><url>" + nexus.getRepositoryUrl() + "</url>"
                + "<snapshotsRepository>true</snapshotsRepository><releasesRepository>true</releasesRepository>"
                + "<repositoryManager>false</repositoryManager></repository></repositories>");
        // the Java of the running Bootstrap 1.0 writes the launch command line
        Path java = uabHome.resolve("uab-bootstrap-1.0/bin/java/unix/17/bin/java");
        // The output path is written into the script as an absolute path, so the script works
        // whatever directory the launch runs in.
        write(java, "#!/bin/sh\necho \"$@\" > \"" + uabHome.resolve("launched.txt") + "\"\n");
        // Without the executable bit, the launch in job3 could not run the script.
        java.toFile().setExecutable(true);
        System.setProperty("uabHome", uabHome.toString());
        System.setProperty("repositoriesFile", repositories.toString());
        // The properties must be set before start(), because the Bootstrap reads them there;
        // version 1.0 matches the uab-bootstrap-1.0 folder of the script above.
        System.setProperty(Bootstrap.VERSION_PROPERTY, "1.0");
        bootstrap = start();
    }

    @AfterClass
    public static void tearDown() {
        // By now this is the Bootstrap restarted in job7; the context of the first one was already
        // closed there.
        bootstrap.getContext().close();
        nexus.close();
    }

    @Test
    public void job1StartListsComponents() {
        BootstrapWizardModel model = model();
        // A UAB home with nothing installed opens on the components panel, unlike the restart in
        // job7, which opens on the launcher.
        assertEquals(ComponentsPanelDescriptor.IDENTIFIER, model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        assertTrue(model.isRepositoryAvailable());
        // versions() sorts the list, so the order in which the model holds the components does not
        // matter.
        assertEquals("1.0.0 1.1.0", versions());
        assertFalse(component("1.0.0").isDeprecated());
        // Bootstrap 2.0 is served while 1.0 runs, so an update is offered.
        assertTrue(model.isBootstrapUpdateAvailable());
    }

    @Test
    public void job2InstallTickedComponent() throws Exception {
        component("1.0.0").setInstall(true);
        // next() returns only once the launcher panel is shown, so the assertions below see a
        // finished install.
        next();
        // The match depends on the registry's layout: the artifactId line is followed by a version
        // line indented twelve spaces.
        assertTrue(registry().contains("<artifactId>example-wizard</artifactId>\n            <version>1.0.0"));
        // The resources are installed with the component even though only the component was
        // ticked.
        assertTrue(registry().contains("<artifactId>example-resources</artifactId>"));
        // Install leaves both an executable launcher script in bin and a classpath jar in the
        // repository folder.
        assertTrue(uabHome.resolve("bin/example-wizard-1.0.0.sh").toFile().canExecute());
        assertTrue(uabHome.resolve("repository/example-wizard-cp-1.0.0.jar").toFile().isFile());
        assertTrue(component("1.0.0").isInstalled());
    }

    @Test
    public void job3LaunchInstalledComponent() throws Exception {
        LauncherPanel panel = (LauncherPanel) model().getPanelDescriptor(LauncherPanelDescriptor.IDENTIFIER)
                .getPanelComponent();
        // doClick must run on the event thread; invokeAndWait blocks until the click has been
        // handled.
        SwingUtilities.invokeAndWait(() -> findButton(panel).doClick());
        File launched = uabHome.resolve("launched.txt").toFile();
        // The launch runs as a separate process, so the file appears only once the script has run.
        waitFor(launched::isFile);
        String line = new String(Files.readAllBytes(launched.toPath()), StandardCharsets.UTF_8);
        // The script echoes only its arguments, so the line starts with -jar; the trailing \s*
        // allows for the newline that echo adds.
        assertTrue(line, line.matches("-jar .*repository/example-wizard-cp-1\\.0\\.0\\.jar example\\.Wizard -DuabHome="
                + uabHome + "\\s*"));
    }

    @Test
    public void job4UpdateResources() throws Exception {
        // Published after the start, so 1.0.1 is a resource update the running Bootstrap has not
        // seen yet.
        NexusFixture.publish(nexusRoot, RG, "example-resources", "1.0.1", true, null);
        back();
        // The action command is sent straight to the descriptor instead of pressing a button.
        componentsPanel().actionPerformed(new ActionEvent(this, 0, ComponentsPanel.UPDATE_RESOURCES_ACTION_COMMAND));
        waitFor(() -> registry().contains("<version>1.0.1</version>"));
        // All three conditions are polled in turn: the registry gets the new version, the update
        // is no longer offered, and Next is enabled again.
        waitFor(() -> !model().isResourceUpdatesAvailable());
        waitFor(() -> model().getNextFinishButtonEnabled());
    }

    @Test
    public void job4bFailedInstallStaysOnComponents() throws Exception {
        // The dependency cern.uab.lib:none:1.0 is never published, so installing 1.2.0 must fail.
        NexusFixture.publish(nexusRoot, G, "example-wizard", "1.2.0", true, "example.Wizard", "cern.uab.lib:none:1.0");
        // Rereads the components so that 1.2.0 appears in the model; the empty invokeAndWait lets
        // queued event-thread updates run before component("1.2.0") looks it up.
        bootstrap.getContext().getBean(ComponentManager.class).initializeComponents();
        SwingUtilities.invokeAndWait(() -> { });
        component("1.2.0").setInstall(true);
        // Next is sent directly rather than through next(), which would wait for a launcher panel
        // that a failed install never shows.
        controller().actionPerformed(new ActionEvent(bootstrap, 0, IWizardGUI.NEXT_BUTTON_ACTION_COMMAND));
        waitFor(() -> model().getNextFinishButtonEnabled());
        // After the failure the wizard stays on the components panel instead of moving on.
        assertEquals(ComponentsPanelDescriptor.IDENTIFIER, model().getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    }

    @Test
    public void job5RemoveUntickedInstalledVersion() throws Exception {
        // Unticking the installed 1.0.0 and ticking 1.1.0 before one Next makes the same step both
        // remove and install.
        component("1.0.0").setInstall(false);
        component("1.1.0").setInstall(true);
        next();
        assertFalse(registry().contains("<version>1.0.0</version>"));
        assertTrue(registry().contains("<version>1.1.0</version>"));
        // The launcher script of the removed version is deleted along with its registry entry.
        assertFalse(uabHome.resolve("bin/example-wizard-1.0.0.sh").toFile().exists());
        assertFalse(component("1.0.0").isInstalled());
    }

    @Test
    public void job6UpdateBootstrap() throws Exception {
        back();
        // a failed update (bin/start.sh cannot be written) keeps the update offered
        Files.createDirectories(uabHome.resolve("bin/start.sh"));
        componentsPanel().actionPerformed(new ActionEvent(this, 0, ComponentsPanel.UPDATE_BOOTSTRAP_ACTION_COMMAND));
        waitFor(() -> model().getNextFinishButtonEnabled());
        // After the failed attempt the update is still offered.
        assertTrue(model().isBootstrapUpdateAvailable());
        // Removing the blocking directory lets the retry write start.sh.
        Files.delete(uabHome.resolve("bin/start.sh"));
        componentsPanel().actionPerformed(new ActionEvent(this, 0, ComponentsPanel.UPDATE_BOOTSTRAP_ACTION_COMMAND));
        waitFor(() -> !model().isBootstrapUpdateAvailable());
        // $INSTALL_PATH became the UAB home and ${project.artifactId}-${project.version} became
        // uab-bootstrap-2.0.
        assertEquals("cd " + uabHome + "; uab-bootstrap-2.0",
                new String(Files.readAllBytes(uabHome.resolve("bin/start.sh")), StandardCharsets.UTF_8));
        assertTrue(uabHome.resolve("uab-bootstrap-2.0/bin/java/unix/17/bin/java").toFile().canExecute());
    }

    @Test
    public void job7CheckUpdatesExitAndRestart() throws Exception {
        ComponentsPanel panel = (ComponentsPanel) componentsPanel().getPanelComponent();
        // The box is unticked first, because the action reads its state.
        panel.getCheckUpdatesBox().setSelected(false);
        componentsPanel().actionPerformed(new ActionEvent(this, 0, ComponentsPanel.CHECK_UPDATES_ACTION_COMMAND));
        waitFor(() -> !model().isCheckUpdates() && model().getNextFinishButtonEnabled());
        // -1 means exit was never called.
        AtomicInteger exitCode = new AtomicInteger(-1);
        // A proxy wizard GUI records the code passed to exit and does nothing for any other call,
        // so the test JVM keeps running.
        controller().setWizard((IWizardGUI) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWizardGUI.class}, (proxy, method, args) -> {
                    exitCode.set("exit".equals(method.getName()) ? (Integer) args[0] : exitCode.get());
                    return null;
                }));
        controller().actionPerformed(new ActionEvent(this, 0, IWizardGUI.EXIT_BUTTON_ACTION_COMMAND));
        // The Exit button passes 1 to exit, and the unchecked choice is saved to the registry.
        assertEquals(1, exitCode.get());
        assertTrue(registry().contains("<checkUpdates>false</checkUpdates>"));

        // with updates unchecked, the local list of deprecated versions is read (none is downloaded)
        write(uabHome.resolve("deprecated-artifacts.xml"), "<deprecatedArtifacts xmlns="
                + "'http://www.deprecated.unicos.cern.ch.research'><deprecatedComponents><deprecatedComponent><groupId>"
                + G + "</groupId><artifactId>example-wizard</artifactId><version>1.1.0</version></deprecatedComponent>"
                + "</deprecatedComponents><deprecatedResources/></deprecatedArtifacts>");
        // Restarts with the registry written above and the local deprecated list; the new
        // Bootstrap replaces the field for all later lookups.
        bootstrap.getContext().close();
        bootstrap = start();
        assertEquals(LauncherPanelDescriptor.IDENTIFIER, model().getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        assertFalse(model().isCheckUpdates());
        assertTrue(component("1.1.0").isInstalled());
        // 1.1.0 is marked deprecated from the local file, because updates are no longer checked.
        assertTrue(component("1.1.0").isDeprecated());
        // 1.0.0 stays uninstalled, as job5 left it.
        assertFalse(component("1.0.0").isInstalled());
    }

    /**
     * Builds and initializes a Bootstrap from the system properties set in setUp.
     */
    private static Bootstrap start() throws Exception {
        Bootstrap started = new Bootstrap();
        started.initialize();
        return started;
    }

    private static BootstrapWizardModel model() {
        return bootstrap.getContext().getBean(BootstrapWizardModel.class);
    }

    private static BootstrapWizardController controller() {
        return bootstrap.getContext().getBean(BootstrapWizardController.class);
    }

    private static ComponentsPanelDescriptor componentsPanel() {
        return (ComponentsPanelDescriptor) model().getPanelDescriptor(ComponentsPanelDescriptor.IDENTIFIER);
    }

    /**
     * findFirst().get() throws NoSuchElementException when no component has that version.
     */
    private static IComponent component(String version) {
        return model().getUabComponents().stream().filter(c -> c.getVersion().equals(version)).findFirst().get();
    }

    /**
     * The versions are sorted as strings and joined with spaces, for example "1.0.0 1.1.0"; an
     * empty list gives "".
     */
    private static String versions() {
        return model().getUabComponents().stream().map(IComponent::getVersion).sorted()
                .reduce((a, b) -> a + " " + b).orElse("");
    }

    /** Presses Next on the components panel and waits for the launcher panel. */
    private static void next() throws Exception {
        controller().actionPerformed(new ActionEvent(bootstrap, 0, IWizardGUI.NEXT_BUTTON_ACTION_COMMAND));
        waitFor(() -> LauncherPanelDescriptor.IDENTIFIER
                .equals(model().getCurrentPanelDescriptor().getPanelDescriptorIdentifier()));
    }

    /**
     * Back is asserted immediately, without waiting, because the panel switch is expected to be
     * done on return.
     */
    private static void back() {
        controller().actionPerformed(new ActionEvent(bootstrap, 0, IWizardGUI.BACK_BUTTON_ACTION_COMMAND));
        assertEquals(ComponentsPanelDescriptor.IDENTIFIER, model().getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    }

    /**
     * Reads the file afresh on each call, so waitFor conditions see writes made in the meantime.
     */
    private static String registry() throws Exception {
        return new String(Files.readAllBytes(new File(Bootstrap.getRegistryFileLocation()).toPath()),
                StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search: when a child container holds the button somewhere below, the search is
     * run again on that child to return it; null means no button at any depth.
     */
    private static LauncherPanel.BootstrapButton findButton(Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof LauncherPanel.BootstrapButton) {
                return (LauncherPanel.BootstrapButton) child;
            }
            if (child instanceof Container && findButton((Container) child) != null) {
                return findButton((Container) child);
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 300 times, 100 ms apart, about 30 s, and stops as soon as the condition
        // holds.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        // Flushes the event queue once, so Swing updates queued by the action finish before the
        // final check.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue("condition not met in 30 s", condition.call());
    }

    private static void write(Path file, String content) throws Exception {
        // Creating the parents lets write produce nested paths such as the Java script under
        // uab-bootstrap-1.0.
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }
}
