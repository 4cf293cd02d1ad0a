/*
 * Runs the example wizard end to end through Main.main, in a temporary UAB home whose repository
 * holds generated resource jars, and checks the files and mail it produces. Class setup installs
 * resources 1.0.0 to 1.0.3 on disk but registers only the first three, and a security manager
 * turns System.exit into a recorded exitCode plus a SecurityException, which onEdt swallows so a
 * test goes on after the wizard exits. A daemon thread polls the open windows and presses Yes, OK
 * or Accept so modal dialogs never block, while tests press other buttons on the event thread and
 * read state through the GenerationModel. Tests share exitCode, the registry singleton and system
 * properties.
 */
package cern.uab.components.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import research.ch.cern.unicos.Main;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.dialogs.MailFeedbackPanel;
import research.ch.cern.unicos.wizard.generation.GenerationModel;

/**
 * The example wizard as Main starts it, in a UAB home holding the example resources 1.0.0, 1.0.1 and 1.0.2 (and 1.0.3,
 * registered only where a test says so). The dialogs are answered Yes / OK / Accept.
 */
public class ExampleWizardTest
{
    /**
     * As a ClassRule the folder is created before uabHome and deleted after reset, so the UAB home
     * and every test application live in the same root for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Volatile because it is written by whichever thread calls System.exit and read by the test
     * thread; it stays null until the first exit and each later exit overwrites it.
     */
    private static volatile Integer exitCode;

    /**
     * Kept so reset can interrupt the polling loop.
     */
    private static Thread clicker;

    @BeforeClass
    @SuppressWarnings("removal")
    public static void uabHome() throws Exception
    {
        // Set before any UabRegistryManager.getInstance call in this class, because install places
        // the jars under the registry's repository location.
        System.setProperty(UabRegistryManager.UAB_HOME_PROPERTY, tmp.newFolder("uab").getPath());
        UabComponent component = new UabComponent("cern.uab.components.example", ExampleWizard.ID, ExampleWizard.VERSION);
        // Each of these three versions is both registered with the component and installed on
        // disk.
        for (String version : Arrays.asList("1.0.0", "1.0.1", "1.0.2"))
        {
            component.getUabResources().add(new UabResource("cern.uab.resources.example", "example-resources", version));
            install(version);
        }
        // Installed on disk only; withResources103 registers it just for the duration of one run.
        install("1.0.3");
        // withResources103 finds this component as get(0), so it must stay the only component
        // added here.
        UabRegistryManager.getInstance().getUabComponents().add(component);
        // checkPermission is empty so every other permission passes, including the later
        // setSecurityManager(null); checkExit records the status and throws so the JVM keeps
        // running.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                exitCode = status;
                throw new SecurityException("exit " + status);
            }
        });
        // Started last, once the home and registry are ready.
        clicker = new Thread(ExampleWizardTest::answerDialogs);
        clicker.setDaemon(true);
        clicker.start();
    }

    @AfterClass
    @SuppressWarnings("removal")
    public static void reset()
    {
        // Ends the while loop in answerDialogs at its next isInterrupted check; pause restores the
        // flag if the interrupt arrives during sleep.
        clicker.interrupt();
        System.setSecurityManager(null);
    }

    /** The example resources package (read from the class path) installed under a version. */
    private static void install(String version) throws Exception
    {
        // Laid out as groupId path, artifactId, version, the same coordinates the pom at the end
        // declares.
        File folder = new File(UabRegistryManager.getInstance().getRepositoryLocation(),
            "cern/uab/resources/example/example-resources/" + version);
        folder.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(new File(folder, "example-resources-" + version + ".jar").toPath())))
        {
            // 1.0.2 is a broken package: no configuration template; 1.0.3 too: its specs template is not a workbook
            for (String entry : Arrays.asList("ResourcesPackageConfig.xml", "SpecsTemplate.xlsx", ExampleModelProvider.TEMPLATE_ENTRY))
            {
                // break rather than continue works only because the template entry is last in the
                // list, so 1.0.2 still gets the first two entries.
                if (version.equals("1.0.2") && entry.equals(ExampleModelProvider.TEMPLATE_ENTRY))
                {
                    break;
                }
                jar.putNextEntry(new ZipEntry(entry));
                // For 1.0.3 the specs template entry gets fixed text bytes; every other entry is
                // copied from the class path root under the same name.
                try (InputStream in = version.equals("1.0.3") && entry.equals("SpecsTemplate.xlsx")
                    ? new java.io.ByteArrayInputStream("not a workbook".getBytes(StandardCharsets.UTF_8))
                    : ExampleWizardTest.class.getResourceAsStream("/" + entry))
                {
                    // Copies into the entry opened by putNextEntry; closing the jar at the end of
                    // the try finishes the last entry.
                    in.transferTo(jar);
                }
            }
        }
        // Minimal pom with the same groupId, artifactId and version as the folder.
        Files.write(new File(folder, "example-resources-" + version + ".pom").toPath(), ("<project><modelVersion>4.0.0</modelVersion>"
            + "<groupId>cern.uab.resources.example</groupId><artifactId>example-resources</artifactId><version>" + version
            + "</version></project>").getBytes(StandardCharsets.UTF_8));
    }

    /** Presses Yes, OK or Accept in every dialog shown (the feedback dialog once its attachment is ready). */
    private static void answerDialogs()
    {
        // Polls every 300 ms until interrupted by reset.
        while (!Thread.currentThread().isInterrupted())
        {
            for (Window window : Window.getWindows())
            {
                // allMatch on an empty list is true, so dialogs without a feedback panel are
                // answered at once, while a feedback dialog waits until each of its panels has an
                // attachment.
                if (window instanceof JDialog && window.isShowing()
                    && find((Container) window, MailFeedbackPanel.class).stream().allMatch(p -> p.getAttachment() != null))
                {
                    // Takes the first enabled matching button in depth-first order and queues the
                    // click with invokeLater, so this thread never waits on the event thread.
                    find((Container) window, JButton.class).stream()
                        .filter(b -> b.isEnabled() && Arrays.asList("Yes", "OK", "Accept").contains(b.getText()))
                        .findFirst().ifPresent(b -> SwingUtilities.invokeLater(b::doClick));
                }
            }
            pause(300);
        }
    }

    /**
     * Recursive depth-first search: each child is checked before its own children, the order
     * follows getComponents, and the container itself is never included.
     */
    private static <T> List<T> find(Container container, Class<T> type)
    {
        List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so the loop in answerDialogs sees it and stops.
            Thread.currentThread().interrupt();
        }
    }

    private static ExampleWizardGUI start(String... parameters)
    {
        // Puts the wizard class name first, e.g. start("-Daction=X") gives [ExampleWizard class
        // name, "-Daction=X"].
        String[] args = new String[parameters.length + 1];
        args[0] = ExampleWizard.class.getName();
        System.arraycopy(parameters, 0, args, 1, parameters.length);
        // Runs on the test thread; afterwards the wizard manager's GUI is cast to the example GUI.
        Main.main(args);
        return (ExampleWizardGUI) AWizard.getWizardManager().getWizardGUI();
    }

    private static void click(Container container, String text) throws Exception
    {
        // Exact text match; get throws NoSuchElementException when no such button exists.
        JButton button = find(container, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
        onEdt(button::doClick);
    }

    /** Runs on the event thread; an exit of the wizard (recorded in exitCode) ends the run. */
    private static void onEdt(Runnable runnable) throws Exception
    {
        // invokeAndWait blocks until the runnable ends; a SecurityException from checkExit means
        // the wizard called System.exit, and other runtime exceptions reach the caller wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                runnable.run();
            }
            catch (SecurityException exit)
            {
                // the wizard exited
            }
        });
    }

    /** Runs with the resources 1.0.3 (its specs template broken) registered as the newest. */
    private static void withResources103(org.junit.function.ThrowingRunnable runnable) throws Throwable
    {
        // get(0) is the component registered in uabHome.
        List<UabResource> resources = UabRegistryManager.getInstance().getUabComponents().get(0).getUabResources();
        UabResource broken = new UabResource("cern.uab.resources.example", "example-resources", "1.0.3");
        // Appended after 1.0.2, so 1.0.3 is the last registered version during the run.
        resources.add(broken);
        try
        {
            runnable.run();
        }
        finally
        {
            // Removes the same instance even when the runnable throws, so later tests again see
            // only three versions.
            resources.remove(broken);
        }
    }

    private static String resourcesVersion(File app) throws Exception
    {
        return ResourcesPackageConfig.getInstance(app.getPath()).getResourcesVersion();
    }

    @Test
    public void newApplicationIsEditedValidatedAndSavedOnFinish() throws Exception
    {
        File app = new File(tmp.getRoot(), "newApp");
        // A new application on resources 1.0.0 opens on the configuration panel and already has
        // its version config and specs workbook on disk.
        ExampleWizardGUI gui = start("-Daction=NEW_APPLICATION", "-Dconfig=" + app, "-DresourcesVersion=1.0.0");
        GenerationModel model = (GenerationModel) gui.getModel();

        assertTrue(gui.isShowing());
        assertEquals(ConfigurationPanelDescriptor.IDENTIFIER, model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        assertEquals("1.0.0", resourcesVersion(app));
        assertTrue(new File(app, "Specs/ExampleSpecs.xlsx").isFile());

        // Goes back to the first panel, selects its second radio button, points -Dconfig at the
        // same folder and moves on to the configuration panel again.
        click(gui, "Back");
        WizardPanel first = model.getCurrentPanelDescriptor().getPanelComponent();
        onEdt(() -> ((JRadioButton) first.findComponentsByClass(RadioButton.class).get(1).getSwingComponent()).setSelected(true));
        onEdt(() -> ((JTextField) first.findComponentsByCommandKey("-Dconfig").get(0).getSwingComponent()).setText(app.getPath()));
        click(gui, "Next");
        assertEquals(ConfigurationPanelDescriptor.IDENTIFIER, model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());

        TextField name = (TextField) model.getCurrentPanelDescriptor().getPanelComponent().findComponentsByClass(TextField.class).get(0);
        // Validity is read right after each setText through isDataValid.
        onEdt(() -> ((JTextField) name.getSwingComponent()).setText("1bad"));
        assertFalse(name.isDataValid());
        onEdt(() -> ((JTextField) name.getSwingComponent()).setText("Plant1"));
        assertTrue(name.isDataValid());
        click(gui, "Finish");

        // Finish ends the wizard through System.exit(0), recorded by checkExit.
        assertEquals(Integer.valueOf(0), exitCode);
        assertEquals("Plant1", XMLConfigMapper.getXMLConfig(new FileSystemResource(new File(app, ExampleController.CONFIG_FILE)))
            .getApplicationParameter("GeneralData:ApplicationName"));
    }


    @Test
    public void upgradeMovesToTheNewerResourcesAndRestoresTheBackupOnFailure() throws Throwable
    {
        File app = new File(tmp.getRoot(), "upgradedApp");
        // Upgrading to 1.0.2, whose package lacks the configuration template, leaves the
        // application on 1.0.0.
        start("-Daction=NEW_APPLICATION", "-Dconfig=" + app, "-DresourcesVersion=1.0.0");
        start("-Daction=UPGRADE_APPLICATION", "-Dconfig=" + app, "-DupgradeResourcesVersion=1.0.2");
        assertEquals("1.0.0", resourcesVersion(app));
        // a failure at the specs step
        withResources103(() -> start("-Daction=UPGRADE_APPLICATION", "-Dconfig=" + app, "-DupgradeResourcesVersion=1.0.3"));
        // The failed 1.0.3 upgrade restores the backup, so the version is still 1.0.0.
        assertEquals("1.0.0", resourcesVersion(app));

        // 1.0.1 has a complete package, so this upgrade succeeds.
        start("-Daction=UPGRADE_APPLICATION", "-Dconfig=" + app, "-DupgradeResourcesVersion=1.0.1");
        assertEquals("1.0.1", resourcesVersion(app));
    }

    @Test
    public void feedbackIsMailedWithTheProjectZip() throws Exception
    {
        int port;
        // Binding port 0 picks a free port; the socket is closed before GreenMail binds it.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try
        {
            // The wizard's mail sending is pointed at the local GreenMail server through these
            // properties.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(port));
            ExampleWizardGUI gui = start("-Daction=NEW_APPLICATION", "-Dconfig=" + new File(tmp.getRoot(), "mailedApp"),
                "-DresourcesVersion=1.0.0");
            // The clicker confirms the feedback dialog only once its attachment is ready.
            click(gui, "Send feedback");

            // Waits up to 5000 ms for exactly one message.
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            MimeMessage message = mail.getReceivedMessages()[0];
            assertEquals("UAB feedback from " + System.getProperty("user.name"), message.getSubject());
            assertEquals(ExampleController.SUPPORT_ADDRESS, message.getAllRecipients()[0].toString());
            MimeMultipart content = (MimeMultipart) message.getContent();
            // Body part 0 is the text, part 1 the project zip attachment.
            assertEquals(2, content.getCount());
            assertTrue(content.getBodyPart(1).getFileName().startsWith("uab-application-"));
        }
        finally
        {
            // Stopped in finally so the port is freed even when an assertion fails.
            mail.stop();
        }
    }

    @Test
    public void openApplicationLoadsTheSavedValues() throws Exception
    {
        File app = new File(tmp.getRoot(), "openedApp");
        ExampleWizardGUI created = start("-Daction=NEW_APPLICATION", "-Dconfig=" + app, "-DresourcesVersion=1.0.0");
        // Sets the name on the new application, and Finish saves it.
        onEdt(() -> ((JTextField) applicationName(created).getSwingComponent()).setText("Opened1"));
        click(created, "Finish");

        // Reopens the saved folder without a resources version and expects the saved name in the
        // field.
        ExampleWizardGUI gui = start("-Daction=OPEN_APPLICATION", "-Dconfig=" + app);
        assertEquals(ConfigurationPanelDescriptor.IDENTIFIER,
            ((GenerationModel) gui.getModel()).getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        assertEquals("Opened1", ((JTextField) applicationName(gui).getSwingComponent()).getText());
    }

    private static Component applicationName(ExampleWizardGUI gui)
    {
        // The first TextField on the current panel, the same field the first test validates as the
        // application name.
        return ((GenerationModel) gui.getModel()).getCurrentPanelDescriptor().getPanelComponent()
            .findComponentsByClass(TextField.class).get(0);
    }

    /**
     * The timeout bounds press, which loops until every dialog closes and no SpecsTask frame
     * remains on any thread.
     */
    @Test(timeout = 60000)
    public void specsAreUpgradedToTheNewestResources() throws Exception
    {
        // A fresh 1.0.0 application, so Upgrade specs moves it to 1.0.2.
        assertSpecsRewritten(newApplication("upgradedSpecsApp"), "Upgrade specs");
    }

    @Test(timeout = 60000)
    public void specsAreRepairedAfterAFailedUpgrade() throws Throwable
    {
        ExampleWizardGUI gui = newApplication("repairedSpecsApp");
        String specs = ((GenerationModel) gui.getModel()).getSpecsPath();
        // With 1.0.3 registered, the upgrade reads a template that is not a workbook and fails.
        withResources103(() -> press(gui, "Upgrade specs"));
        // After the failure the model still points at the same specs path.
        assertEquals(specs, ((GenerationModel) gui.getModel()).getSpecsPath());
        assertSpecsRewritten(gui, "Repair specs");
    }

    @Test(timeout = 60000)
    public void specsUpgradeEndsAfterAFailedReadOfTheResourcesConfig() throws Exception
    {
        ExampleWizardGUI gui = newApplication("unreadConfigApp");
        // Moving the resources config aside makes its read fail during Upgrade specs.
        File config = new File(((GenerationModel) gui.getModel()).getApplicationPath(), ResourcesPackageConfig.FILE_NAME);
        File away = new File(config.getPath() + ".away");
        assertTrue(config.renameTo(away));
        press(gui, "Upgrade specs");
        // Restored before the next upgrade, which must then rewrite the specs.
        assertTrue(away.renameTo(config));
        assertSpecsRewritten(gui, "Upgrade specs");
    }

    /** A new application of the resources 1.0.0 (the newest is 1.0.2). */
    private static ExampleWizardGUI newApplication(String application)
    {
        // Same arguments as the first test's application, under a folder named per test.
        return start("-Daction=NEW_APPLICATION", "-Dconfig=" + new File(tmp.getRoot(), application), "-DresourcesVersion=1.0.0");
    }

    /** Presses a button and waits until its dialogs close and its specs task (which may restore the specs last) ends. */
    private static void press(ExampleWizardGUI gui, String button) throws Exception
    {
        click(gui, button);
        // Takes a fresh snapshot of all thread stacks each pass; meanwhile the clicker answers any
        // dialog.
        while (Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing())
            || Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().endsWith("SpecsTask")))
        {
            pause(200);
        }
    }

    /**
     * Presses a specs button: once its dialog closes the specs are rewritten and their original kept as .bak (a failure
     * renames the .bak back over the specs).
     */
    private static void assertSpecsRewritten(ExampleWizardGUI gui, String button) throws Exception
    {
        Path specs = Path.of(((GenerationModel) gui.getModel()).getSpecsPath());
        // Setting the time to epoch 0 makes any rewrite show as a later time, e.g. 0 before and
        // the current time after.
        Files.setLastModifiedTime(specs, FileTime.fromMillis(0));
        press(gui, button);
        assertTrue(Files.getLastModifiedTime(specs).toMillis() > 0);
        // The original is kept as a sibling with .bak appended, e.g. ExampleSpecs.xlsx becomes
        // ExampleSpecs.xlsx.bak.
        assertTrue(Files.isRegularFile(specs.resolveSibling(specs.getFileName() + ".bak")));
    }
}
