/*
 * Drives the example wizard from its first panel, acting on the chosen radio-button action to
 * create, upgrade or open an application. Each path ends in triggerLoadApplication, which applies
 * the application configuration, fills the shared GenerationModel, and moves to the configuration
 * panel. Next on any other panel saves the configuration through the Component config mapper
 * before moving on. Specs upgrade and repair, and mailing feedback with a project zip, use the
 * same model. Failures are logged and shown in an error dialog, except those the trigger methods
 * pass back to their caller.
 */
package cern.uab.components.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;

import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.generation.AGenerationWizard;
import research.ch.cern.unicos.wizard.generation.CreateApplicationException;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.generation.IGenerationController;
import research.ch.cern.unicos.wizard.generation.LoadApplicationException;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;
import research.ch.cern.unicos.wizard.generation.upgrade.ApplicationUpgrade;
import research.ch.cern.unicos.wizard.generation.upgrade.RepairSpecsTask;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeApplicationException;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeSpecs;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeTask;

/**
 * The controller of the example wizard: new, open and upgrade an application, and the feedback mail.
 */
public class ExampleController extends AWizardController implements IGenerationController
{
    /** The support address of the feedback mails. */
    public static final String SUPPORT_ADDRESS = "feedback.desk@mail.example";

    /** The application configuration file. */
    public static final String CONFIG_FILE = "UnicosApplication.xml";

    /**
     * Key of the configuration parameter holding the specs file path, read through
     * AbsolutePathBuilder once a configuration has been applied.
     */
    private static final String SPECS_PARAMETER = "GeneralData:InstancesConfigurationFileName";

    /**
     * File name of the specs template looked for in the application folder when an application is
     * created.
     */
    private static final String SPECS_TEMPLATE = "SpecsTemplate.xlsx";

    private static final Logger LOGGER = Logger.getLogger(ExampleController.class.getName());

    /**
     * Shared wizard state: the application, specs and resources paths and versions, plus the
     * upgrade options the UpgradeTask reads.
     */
    private final GenerationModel model;

    /**
     * Supplies the configuration template copied into new applications, and is handed to the
     * upgrade task and to callers of the getter.
     */
    private final IUnicosApplicationModelProvider modelProvider;

    /**
     * @param model the wizard model
     * @param modelProvider the configuration templates
     */
    public ExampleController(GenerationModel model, IUnicosApplicationModelProvider modelProvider)
    {
        this.model = model;
        this.modelProvider = modelProvider;
    }

    /**
     * On the first panel runs the selected action, on the last one saves the configuration before finishing.
     */
    @Override
    protected void nextButtonPressed()
    {
        IPanelDescriptor current = model.getCurrentPanelDescriptor();
        // Any panel other than the first one needs no action. Saving the XML before the default
        // navigation writes the values shown on the panel to the configuration.
        if (!ApplicationPanelDescriptor.IDENTIFIER.equals(current.getPanelDescriptorIdentifier()))
        {
            Component.getConfigMapper().saveXML();
            super.nextButtonPressed();
            return;
        }
        WizardPanel panel = current.getPanelComponent();
        String action = null;
        // The selected action is the action command of the last radio button whose data is TRUE.
        // With buttons new (false), open (true) and upgrade (false), the action is the open
        // button's command. When none is selected the action stays null.
        for (Component button : panel.findComponentsByClass(RadioButton.class))
        {
            action = Boolean.TRUE.equals(button.getComponentData()) ? button.getActionCommand() : action;
        }
        // Fields are found by the "-D" prefix plus the wizard key, and a missing field yields
        // null.
        String location = value(panel, "-D" + AGenerationWizard.APP_LOCATION_KEY);
        String resources = value(panel, "-D" + AGenerationWizard.RESOURCES_KEY);
        try
        {
            if (AGenerationWizard.NEW_APPLICATION.equals(action))
            {
                // Creating passes no sub-packages, so the resources package is extracted alone.
                triggerNewApplication(location, resources, null);
            }
            else if (AGenerationWizard.UPGRADE_APPLICATION.equals(action))
            {
                // Upgrading passes no extra sub-packages and keeps the existing sheets of the
                // specs.
                triggerUpgradeApplication(location, resources, null, true);
            }
            else
            {
                // Open is also the fallback, taken when no action or an unknown one was chosen.
                triggerLoadApplication(location);
            }
        }
        catch (WizardException e)
        {
            // On failure the wizard stays on the first panel, because only a successful load moves
            // to the configuration panel.
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            JOptionPane.showMessageDialog(wizard.getFrame(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String value(WizardPanel panel, String commandKey)
    {
        List<Component> components = panel.findComponentsByCommandKey(commandKey);
        // Only the first matching component counts, and its data is cast to String.
        return components.isEmpty() ? null : (String) components.get(0).getComponentData();
    }

    @Override
    public void triggerLoadApplication(String directory) throws LoadApplicationException
    {
        // The configuration is applied before the file is checked. The check afterwards rejects a
        // folder that has no configuration file or whose configuration gave no XML config mapper.
        File config = new File(directory, CONFIG_FILE);
        CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(config));
        if (!config.isFile() || CoreManager.getITechnicalParameters().getXMLConfigMapper() == null)
        {
            throw new LoadApplicationException("The application " + config + " can not be read.");
        }
        // Components read and write their values through this static mapper, so it must be set
        // before loadPanelData.
        Component.setConfigMapper(CoreManager.getITechnicalParameters().getXMLConfigMapper());
        model.setApplicationPath(directory);
        // The specs path is resolved from the configuration just applied, so this depends on
        // applyConfig having run first.
        model.setSpecsPath(AbsolutePathBuilder.getApplicationPathParameter(SPECS_PARAMETER));
        try
        {
            // The resources version is read from the resources package configuration in the same
            // folder, and a failure there aborts the load.
            model.setResourcesVersion(ResourcesPackageConfig.getInstance(directory).getResourcesVersion());
        }
        catch (ResourcesPackageConfigException e)
        {
            throw new LoadApplicationException(e.getMessage());
        }
        // Panel data is loaded before the panel is shown, so the configuration panel opens already
        // filled.
        model.loadPanelData();
        showPanel(ConfigurationPanelDescriptor.IDENTIFIER);
    }

    /**
     * Creates an application: extracts the resources package and writes the configuration template.
     *
     * @param applicationPath the application folder
     * @param resourcesVersion the resources version, the newest compatible one when empty
     * @param subPackagesCsv the sub-packages, "groupId:artifactId:version" separated by commas
     */
    @Override
    public void triggerNewApplication(String applicationPath, String resourcesVersion, String subPackagesCsv)
        throws CreateApplicationException
    {
        try
        {
            IResourcesManager resourcesManager = ResourcesManager.getInstance();
            // A null or empty version picks the last resource compatible with the wizard version,
            // given as both bounds. Any other value asks for exactly that version.
            UabResource resources = resourcesVersion == null || resourcesVersion.isEmpty()
                ? resourcesManager.getLastCompatibleResource(ExampleWizard.ID, ExampleWizard.VERSION, ExampleWizard.VERSION)
                : resourcesManager.getComponentResource(ExampleWizard.ID, ExampleWizard.VERSION, resourcesVersion);
            if (resources == null)
            {
                throw new CreateApplicationException("The resources package " + resourcesVersion + " is not installed.");
            }
            // The resources package and the parsed sub-packages are extracted into the application
            // folder.
            resourcesManager.extractResources(applicationPath, resources, packages(subPackagesCsv));
            // try-with-resources closes the template stream. REPLACE_EXISTING overwrites a
            // configuration file already in the folder.
            try (InputStream template = modelProvider.getModelConfig().getConfigResource().getInputStream())
            {
                Files.copy(template, Paths.get(applicationPath, CONFIG_FILE), StandardCopyOption.REPLACE_EXISTING);
            }
            // The new configuration is applied here so that the specs parameter below resolves
            // against it.
            CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(new File(applicationPath, CONFIG_FILE)));
            Path specs = Paths.get(AbsolutePathBuilder.getApplicationPathParameter(SPECS_PARAMETER));
            // Missing parent folders of the specs path are created first, so the copy has a folder
            // to write into.
            Files.createDirectories(specs.getParent());
            // Without REPLACE_EXISTING, Files.copy fails with an IOException when the specs file
            // already exists, and that fails the whole creation.
            Files.copy(Paths.get(applicationPath, SPECS_TEMPLATE), specs);
            // Loading the new application fills the model and moves the wizard to the
            // configuration panel.
            triggerLoadApplication(applicationPath);
        }
        catch (CouldNotGetResourcesManagerException | CouldNotExtractResourcesException | IOException
            | UnicosApplicationModelException
            | LoadApplicationException e)
        {
            // Every listed failure, including a failed load, reaches the caller as a
            // CreateApplicationException, which carries only the original message.
            throw new CreateApplicationException("The application can not be created: " + e.getMessage());
        }
    }

    private static Package[] packages(String subPackagesCsv)
    {
        List<Package> packages = new ArrayList<>();
        // A null list gives no packages; otherwise entries are split on commas.
        for (String gav : subPackagesCsv == null ? new String[0] : subPackagesCsv.split(","))
        {
            String[] parts = gav.trim().split(":");
            // Each entry is trimmed and kept only when it has exactly three colon-separated parts.
            // "g:a:1.0, bad, g2:a2:2" gives two packages, and "bad" is dropped.
            if (parts.length == 3)
            {
                packages.add(new Package(parts[0], parts[1], parts[2]));
            }
        }
        return packages.toArray(new Package[0]);
    }

    /**
     * Upgrades an application to a resources version through {@link ApplicationUpgrade}.
     *
     * @param applicationPath the application folder
     * @param resourcesVersion the new resources version
     * @param subPackagesCsv the additional sub-packages, "groupId:artifactId:version" separated by commas
     * @param preserveExistingSheets whether the sheets of the specs are kept
     */
    @Override
    public void triggerUpgradeApplication(String applicationPath, String resourcesVersion, String subPackagesCsv,
                                          boolean preserveExistingSheets) throws UpgradeApplicationException
    {
        // The model carries the upgrade inputs that the UpgradeTask reads once setModel hands the
        // model over.
        model.setApplicationPath(applicationPath);
        model.setUpgradeResourcesVersion(resourcesVersion);
        model.setPreserveExistingSheets(preserveExistingSheets);
        // List.of gives an unmodifiable list, so it is copied into an ArrayList before going into
        // the model.
        model.setSelectedPackages(new ArrayList<>(List.of(packages(subPackagesCsv))));
        UpgradeTask task = new UpgradeTask();
        task.setModel(model);
        task.setModelProvider(modelProvider);
        // The config file upgrader is taken as a bean from the core beans factory.
        task.setConfigFileUpgrade(CoreManager.getCoreBeansFactory().getBean(IConfigFileUpgrade.class));
        // The application is reloaded only when upgrade() returns true; on false the method ends
        // with no further change.
        if (new ApplicationUpgrade(wizard, resourcesVersion, task).upgrade())
        {
            try
            {
                triggerLoadApplication(applicationPath);
            }
            catch (LoadApplicationException e)
            {
                // A failed reload reaches the caller as an UpgradeApplicationException carrying
                // only the load message.
                throw new UpgradeApplicationException(e.getMessage());
            }
        }
    }

    /**
     * Upgrades the specs of the application to the newest compatible resources through {@link UpgradeSpecs}.
     */
    public void upgradeSpecs()
    {
        try
        {
            // The target is the last resource compatible with the wizard version, found the same
            // way as for a new application created without a version.
            UabResource newest = ResourcesManager.getInstance().getLastCompatibleResource(ExampleWizard.ID,
                ExampleWizard.VERSION, ExampleWizard.VERSION);
            if (newest == null)
            {
                // Having no compatible package is raised as the same exception as a resources
                // manager failure, so both end in the same log entry and error dialog.
                throw new CouldNotGetResourcesManagerException("No resources package is installed.");
            }
            // The specs move from the model's current resources version to the newest compatible
            // version.
            new UpgradeSpecs().upgrade(model.getApplicationPath(), model.getSpecsPath(), model.getResourcesVersion(),
                newest.getVersion());
        }
        catch (CouldNotGetResourcesManagerException e)
        {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            JOptionPane.showMessageDialog(wizard.getFrame(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Repairs the specs of the application with its resources through {@link RepairSpecsTask}.
     */
    public void repairSpecs()
    {
        // The repair runs on its own thread, sharing the model, while the dialog is shown through
        // the model on the calling thread.
        new Thread(new RepairSpecsTask(model, ExampleWizard.ID, ExampleWizard.VERSION)).start();
        model.setSpecsRepairDialogVisible(true);
    }

    @Override
    public IUnicosApplicationModelProvider getUnicosApplicationModelProvider()
    {
        return modelProvider;
    }

    /**
     * Mails the feedback with the project zip to the support address, through the SMTP server of the system
     * properties mail.smtp.host (default localhost) and mail.smtp.port (default 25).
     */
    @Override
    public void sendProjectToSupport(String description, String username, String userEmail, File zipFile)
    {
        Properties properties = new Properties();
        // Each SMTP setting comes from the system property of the same name, with localhost and
        // port 25 used when the property is absent.
        properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
        properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
        try
        {
            // The session gets only host and port, with no authenticator.
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            // A malformed sender or recipient address throws a MessagingException subclass, so it
            // ends in the same error dialog as a failed send.
            message.setFrom(new InternetAddress(userEmail));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(SUPPORT_ADDRESS));
            message.setSubject("UAB feedback from " + username);
            MimeMultipart content = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(description);
            content.addBodyPart(text);
            // The zip is attached only when given; otherwise the mail has the description alone.
            if (zipFile != null)
            {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(new FileDataSource(zipFile)));
                attachment.setFileName(zipFile.getName());
                content.addBodyPart(attachment);
            }
            message.setContent(content);
            // Transport.send connects, sends and closes on its own. The UAB log entry below is
            // written only after the send succeeds.
            Transport.send(message);
            AWizard.getWizardManager().writeInUABLog(Level.INFO, "The feedback was sent to " + SUPPORT_ADDRESS,
                UserReportGenerator.type.PROGRAM);
        }
        catch (MessagingException e)
        {
            // The failure is logged and shown but not rethrown, so the caller does not learn that
            // the send failed.
            LOGGER.log(Level.SEVERE, "The feedback can not be sent", e);
            JOptionPane.showMessageDialog(wizard.getFrame(), "The feedback can not be sent: " + e.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
