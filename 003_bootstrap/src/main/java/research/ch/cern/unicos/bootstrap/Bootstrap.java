package research.ch.cern.unicos.bootstrap;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.springframework.beans.BeansException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.JavaPathForCurrentBootstrapVersion;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.JavaLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.MultirunnerJdkLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentsPanelDescriptor;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.LauncherPanelDescriptor;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The UAB Bootstrap: the program that lists, installs, removes, updates and launches the UAB components. It
 * starts the Spring context of {@link BootstrapConfiguration}, updates the launchers, initialises the
 * {@link BootstrapWizardController} and shows the components and launcher panels. It also gives the locations
 * every Bootstrap class shares: the UAB home, the local repository and the registry file (as the
 * {@link UabRegistryManager} decides them), and whether SNAPSHOT versions are listed.
 */
public class Bootstrap extends AWizard {

    /** Java version folder of the Java shipped with the Bootstrap (system property bootstrapJavaVersion). */
    public static final String BOOTSTRAP_JAVA_VERSION = System.getProperty("bootstrapJavaVersion", "17");

    /** Version of the uab-jdk installed for the multi-runner (system property multirunnerJdkVersion). */
    public static final String MULTIRUNNER_JDK_VERSION = System.getProperty("multirunnerJdkVersion", "17");

    /** System property giving the Bootstrap version when it runs without its jar manifest. */
    public static final String VERSION_PROPERTY = "bootstrapVersion";

    private static final Logger LOGGER = Logger.getLogger(Bootstrap.class.getName());

    private AnnotationConfigApplicationContext context;
    private BootstrapWizardModel model;
    private BootstrapWizardGUI gui;

    /**
     * Starts the Bootstrap.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        SplashScreen.setProgress(0);
        new Bootstrap().start();
    }

    @Override
    public String getId() {
        return "uab-bootstrap";
    }

    /**
     * @return the Implementation-Version of the Bootstrap jar, else the system property bootstrapVersion, else 0
     */
    @Override
    public String getVersionId() {
        // Null when the classes run without the jar manifest.
        String version = Bootstrap.class.getPackage().getImplementationVersion();
        return version != null ? version : System.getProperty(VERSION_PROPERTY, "0");
    }

    @Override
    public String getDescription() {
        return "UAB Bootstrap " + getVersionId();
    }

    @Override
    public IWizardGUI getWizardGUI() {
        return gui;
    }

    @Override
    public IWizardModel getWizardModel() {
        return model;
    }

    @Override
    public Set<String> getPluginsSet() {
        return Collections.emptySet();
    }

    /**
     * @return the Spring context of the running Bootstrap
     */
    AnnotationConfigApplicationContext getContext() {
        return context;
    }

    @Override
    protected void initialize() throws WizardException {
        // Created before the Spring context starts. mkdirs leaves existing folders as they are.
        for (String folder : new String[] {getUabHome(), getUabHome() + File.separator + "bin", getLocalRepository()}) {
            new File(folder).mkdirs();
        }
        try {
            context = new AnnotationConfigApplicationContext(BootstrapConfiguration.class);
        } catch (BeansException e) {
            // The most specific cause gives the user the root message instead of Spring's wrapping
            // text.
            Throwable cause = e.getMostSpecificCause();
            throw new WizardException("The Bootstrap could not be started: " + cause.getMessage());
        }
        SplashScreen.setProgress(40);
        // The model must exist before updateLaunchers, which reads its remote repositories.
        model = context.getBean(BootstrapWizardModel.class);
        IRegistryManager registryManager = context.getBean(IRegistryManager.class);
        // Launchers are updated before the controller loads the repositories.
        updateLaunchers(registryManager);
        SplashScreen.setProgress(50);

        BootstrapWizardController controller = context.getBean(BootstrapWizardController.class);
        try {
            controller.init();
        } catch (RepositoryLoaderException e) {
            throw new WizardException("The repositories could not be loaded: " + e.getMessage());
        }
        SplashScreen.setProgress(80);
        UsageStats usageStats = context.getBean(UsageStats.class);
        // A daemon thread, so usage logging neither delays the window nor keeps the JVM alive
        // after it closes.
        Thread stats = new Thread(() -> usageStats.logBoostrapUsage(getVersionId()), "usage-stats");
        stats.setDaemon(true);
        stats.start();

        gui = new BootstrapWizardGUI(getDescription(), model, controller);
        WizardPanelDescriptor.setWizard(gui);
        ComponentsPanelDescriptor components = new ComponentsPanelDescriptor(model, controller,
                context.getBean(Installer.class), context.getBean(ComponentManager.class), registryManager);
        LauncherPanelDescriptor launcher = new LauncherPanelDescriptor(model, context.getBean(LauncherPanelMap.class),
                context.getBean(ComponentActionMap.class));
        gui.registerWizardPanel(ComponentsPanelDescriptor.IDENTIFIER, components);
        gui.registerWizardPanel(LauncherPanelDescriptor.IDENTIFIER, launcher);
        controller.registerPanelHandler(ComponentsPanelDescriptor.IDENTIFIER, components);
        controller.registerPanelHandler(LauncherPanelDescriptor.IDENTIFIER, launcher);
        // With no component installed, the Bootstrap opens on the components panel. Otherwise it
        // opens on the launcher.
        gui.setCurrentPanel(registryManager.getUabComponents().isEmpty() ? ComponentsPanelDescriptor.IDENTIFIER
                : LauncherPanelDescriptor.IDENTIFIER);
        SplashScreen.setProgress(100);
    }

    /**
     * Rewrites the launchers with the Java of this Bootstrap (once), then installs the JDK of the multi-runner and
     * rewrites its launcher (once per JDK version, until the JDK installs). Failures are only logged.
     */
    private void updateLaunchers(IRegistryManager registryManager) {
        LauncherFileWriter launcherFileWriter = context.getBean(LauncherFileWriter.class);
        // Each update has its own try, so a failure of the first still lets the multi-runner
        // update run.
        try {
            new JavaLaunchersUpdater(registryManager, launcherFileWriter,
                    context.getBean(JavaPathForCurrentBootstrapVersion.class)).update();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "The launchers could not be updated: " + e.getMessage(), e);
        }
        try {
            new MultirunnerJdkLaunchersUpdater(registryManager, context.getBean(ArtifactUnzip.class),
                    launcherFileWriter, model.getRemoteRepositories(), MULTIRUNNER_JDK_VERSION).update();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "The multi-runner launcher could not be updated: " + e.getMessage(), e);
        }
    }

    /**
     * Initialises the Bootstrap and shows its window; when it cannot start, tells the user and ends with 1.
     */
    @Override
    public void start() {
        try {
            initialize();
            gui.showDialog();
        } catch (WizardException | RuntimeException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            SplashScreen.setProgress(100);
            // In a headless environment, the error is only logged.
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "UAB Bootstrap", JOptionPane.ERROR_MESSAGE);
            }
            System.exit(1);
        }
    }

    /**
     * @return the absolute UAB home folder
     */
    public static String getUabHome() {
        return getRegistryManager().getUabHomeLocation();
    }

    /**
     * @return the absolute local repository folder, without trailing separator
     */
    public static String getLocalRepository() {
        return getRegistryManager().getRepositoryLocation();
    }

    /**
     * @return the UAB registry file
     */
    public static String getRegistryFileLocation() {
        return getRegistryManager().getRegistryFileLocation();
    }

    /**
     * @return whether SNAPSHOT versions are listed (system property showSnapshots)
     */
    public static boolean showSnapshots() {
        // True only when the property equals "true", ignoring case. An unset property gives false.
        return Boolean.getBoolean("showSnapshots");
    }

    private static UabRegistryManager getRegistryManager() {
        try {
            return UabRegistryManager.getInstance();
        } catch (UabRegistryManager.CouldNotGetRegistryManagerException e) {
            // The checked exception becomes an IllegalStateException so the static getters need no
            // throws clause. During start it is caught as a RuntimeException.
            throw new IllegalStateException("The UAB registry manager could not be obtained: " + e.getMessage(), e);
        }
    }
}
