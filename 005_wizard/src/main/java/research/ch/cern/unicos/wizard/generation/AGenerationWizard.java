package research.ch.cern.unicos.wizard.generation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.codehaus.plexus.util.StringUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.pluginsmanagement.PluginConfigAttacher;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportFrame;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.PanelMap;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.WrongComponentValueException;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.Renderer;

public abstract class AGenerationWizard extends AWizard
{

    /**
     * Java bean object with panels information.
     */
    private PanelMap panelsMap;

    /**
     * URI to the Technical Configuration XSD file.
     */
    private final Resource technicalConfigResource;

    /**
     * URI to the UnicosApplication config file.
     */
    private final Resource unicosApplicationResource;

    /**
     * URI to the wizard configuration file which contains the panels information.
     */
    private Resource wizardConfigResource;

    /**
     * Configuration of the application model.
     */
    private XMLConfigMapper modelConfig;

    public static final String ACTION_KEY = "action";
    public static final String APP_LOCATION_KEY = "config";
    public static final String PLATFORM_KEY = "platform";
    public static final String RESOURCES_KEY = "resourcesVersion";
    public static final String UPGRADE_RESOURCES_KEY = "upgradeResourcesVersion";
    public static final String PRESERVE_EXISTING_SHEETS_KEY = "preserveExistingSheets";
    public static final String SUB_PACKAGES_KEY = "subPackages";

    public static final String NEW_APPLICATION = "NEW_APPLICATION";
    public static final String OPEN_APPLICATION = "OPEN_APPLICATION";
    public static final String UPGRADE_APPLICATION = "UPGRADE_APPLICATION";

    protected boolean checkResourcesCompatibility = true;

  /**
    * Unicos log messages class.
    */
  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  private static final Logger LOGGER = Logger.getLogger(AGenerationWizard.class.getName());

    /**
     * Default constructor.
     */
    public AGenerationWizard()
    {
        this.technicalConfigResource = PathMatchingResourceLoader.loadResource("classpath:unicos/TechnicalConfiguration.xsd");
        this.wizardConfigResource = new ClassPathResource(getId() + "/config/WizardConfig.xml");
        if (!this.wizardConfigResource.exists())
        {
            this.wizardConfigResource = PathMatchingResourceLoader.loadResource("classpath:config/WizardConfig.xml");
        }
        this.unicosApplicationResource = PathMatchingResourceLoader.loadResource("classpath:UnicosApplication.xml");
    }

    /**
     * Gets the controller associated with this wizard.
     * 
     * @return the associated controller
     */
    abstract protected IGenerationController getWizardController();

    /**
     * Gets the initial panel identifier.
     * 
     * @return initial panel identifier
     */
    abstract public Object getInitialPanelIdentifier();

    /**
     * Initializes the wizard engine and all its panels.
     * 
     * @throws WizardException
     *         If the initialization fails
     */
    @Override
    protected void initialize() throws WizardException
    {
        String applicationName = this.getId();
        String applicationVersion = this.getVersionId();
        String header = this.getDescription();
        IWizardGUI wizard = this.getWizardGUI();
        try
        {
            if (this.technicalConfigResource == null || this.wizardConfigResource == null || this.unicosApplicationResource == null)
            {
                throw new WizardException("Some required resources are missing.");
            }

            this.modelConfig = this.getWizardController().getUnicosApplicationModelProvider().getModelConfig();

            Component.setSchema(technicalConfigResource);
            Component.setRenderingPanels(true);
            Component.setConfigMapper(XMLConfigMapper.getXMLConfig(this.modelConfig.getConfigResource()));
            WizardPanelDescriptor.setWizard(wizard);
            this.loadBeans();

            // Render the wizard panels
         Renderer render = new Renderer(applicationName, applicationVersion);
            Map<String, PanelDescriptor> beanMap = this.panelsMap.getPanelMap();

            this.createWizardPanels(header, wizard, render, beanMap);
            UABLOGGER.log(Level.INFO, "Wizard panels created.", UserReportGenerator.type.DATA);
        }
        catch (UnicosApplicationModelException | IOException ex)
        {
            String message = "Exception initializing the " + applicationName + " plug-in: " + ex.getMessage();
            UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
            LOGGER.log(Level.SEVERE, message, ex);
            throw new WizardException(ex.getMessage());
        }
        finally
        {
            Component.setRenderingPanels(false);
        }
    }

    /**
     * Creates and registers the Java panels using the information provided in the WizardConfig.xml file.
     * 
     * @param description
     *        Text to appear on every panel header
     * @param wizard
     *        Wizard where the panels will be registered
     * @param render
     *        Renderer used to build the panels
     * @param beanMap
     *        Java bean panels information
     * @throws WizardException
     *         If an exception occurs rendering a panel
     */
    protected void createWizardPanels(String description,
                                      IWizardGUI wizard,
                                      Renderer render,
                                      Map<String, PanelDescriptor> beanMap) throws WizardException
    {
        UABLOGGER.log(Level.INFO, "Creating wizard panels", UserReportGenerator.type.DATA);
        for (Map.Entry<String, PanelDescriptor> entry : beanMap.entrySet())
        {
            // Get the class name and identifier
            String className = entry.getKey();

            try
            {
                // Generate the class descriptors and instance
             Class currentClass = Class.forName(className);
                String id = currentClass.getField("IDENTIFIER").get(null).toString();
                PanelDescriptor descriptor = entry.getValue();

                // Render the wizard panel and get its descriptor
                WizardPanel wizardPanel = render.render(descriptor);

                Constructor constructor = currentClass.getConstructor(new Class[] { WizardPanel.class });
                IPanelDescriptor wizardPanelDescriptor = (WizardPanelDescriptor) constructor.newInstance(wizardPanel);

                // Set the header text
                wizardPanelDescriptor.setHeaderText(description);
                wizardPanelDescriptor.setHeaderDesc(descriptor.getHeaderDesc());

                // Register the wizard panel
                wizard.registerWizardPanel(id, wizardPanelDescriptor);
            }
            catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException | ComponentRenderException ex)
            {
                String msg = "Exception rendering the wizard panels: \n" + ex.getMessage();
                UABLOGGER.log(Level.SEVERE, msg, UserReportGenerator.type.DATA);
                LOGGER.log(Level.SEVERE, msg, ex);
                UABLOGGER.log(Level.CONFIG, "Check the WizardConfig file to verify the class name " + className + " is correct.", UserReportGenerator.type.DATA);
                throw new WizardException(ex.getMessage());
            }
        }
    }

    /**
     * Starts the wizard.
     */
    @Override
    public void start()
    {
        try
        {
            // Initialize the wizard and all its panels.
            this.initialize();
            this.getWizardGUI().setCurrentPanel(this.getInitialPanelIdentifier());
            this.processParameters();

            // Display the GUI if it is required and not yet visible.
            if (CoreManager.getGUIManagement().isGUIRequired() && !this.getWizardGUI().getFrame().isVisible())
            {
                this.getWizardGUI().showDialog();
            }
        }
        catch (WizardException ex)
        {
            String message = "Exception initializing the " + this.getId() + " plug-in: " + ex.getMessage();
            UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
            LOGGER.log(Level.SEVERE, message, ex);
            UABLOGGER.log(Level.SEVERE, "Unable to load the wizard panels.", UserReportGenerator.type.DATA);
            UserReportFrame frame = UserReportGenerator.getInstance().getFrame();
            JOptionPane.showMessageDialog(frame, "The wizard initialization failed.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Processes the parameters given to the wizard and performs the desired actions. <br>
     * <b>The allowed actions are:</b>
     * <ul>
     * <li>NEW_APPLICATION: Creates a new UAB application.</li>
     * <li>OPEN_APPLICATION: Opens an existing UAB application.</li>
     * <li>UPGRADE_APPLICATION: Upgrades an existing UAB application.</li>
     * </ul>
     * <br>
     * Each action requires specific parameters.
     */
    protected void processParameters()
    {
        final String action = System.getProperty(AGenerationWizard.ACTION_KEY);

        if (StringUtils.isEmpty(action))
        {
            try
            {
                IPanelDescriptor descriptor = this.getWizardModel().getCurrentPanelDescriptor();
                final String commandKey = "-D" + AGenerationWizard.ACTION_KEY;
                descriptor.getPanelComponent().setComponentValue(commandKey, AGenerationWizard.OPEN_APPLICATION);
            }
            catch (WrongComponentValueException ex)
            {
                LOGGER.log(Level.WARNING, "Exception processing the plug-in parameters: ", ex);
            }
            return;
        }

        String config = System.getProperty(AGenerationWizard.APP_LOCATION_KEY);
        if (StringUtils.isEmpty(config))
        {
            String message = "The selected action can't be performed: " + "the -D" + AGenerationWizard.APP_LOCATION_KEY + " parameter doesn't exist.";
            UABLOGGER.log(Level.WARNING, message);
            UABLOGGER.log(Level.CONFIG, "Please specify the application location.");
            return;
        }

        // Remove the UnicosApplication.xml file from the path.
        config = config.replaceAll("UnicosApplication.xml$", "");

        if (AGenerationWizard.NEW_APPLICATION.equalsIgnoreCase(action))
        {
            this.createNewApplication(config);
        }
        else if (AGenerationWizard.OPEN_APPLICATION.equalsIgnoreCase(action))
        {
            this.openApplication(config);
        }
        else if (AGenerationWizard.UPGRADE_APPLICATION.equalsIgnoreCase(action))
        {
            this.upgradeApplication(config);
        }
        else
        {
            String message = "The selected action '" + action + "' is not valid.";
            UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.PROGRAM);
            UABLOGGER.log(Level.CONFIG, "The allowed actions are: " + AGenerationWizard.NEW_APPLICATION + ", " + AGenerationWizard.OPEN_APPLICATION + " and " +
                                        AGenerationWizard.UPGRADE_APPLICATION,
                          UserReportGenerator.type.PROGRAM);
        }
    }

    /**
     * Creates a new UAB application. <br>
     * <b>The following parameters must be given:</b>
     * <ul>
     * <li>AGenerationWizard.APP_LOCATION_KEY</li>
     * <li>AGenerationWizard.RESOURCES_KEY</li>
     * <li>AGenerationWizard.SUB_PACKAGES_KEY</li>
     * </ul>
     * 
     * @param applicationPath
     *        Path to the application
     */
    protected void createNewApplication(String applicationPath)
    {
        try
        {
            String resources = System.getProperty(AGenerationWizard.RESOURCES_KEY);
            String subPackages = System.getProperty(AGenerationWizard.SUB_PACKAGES_KEY);
            this.getWizardController().triggerNewApplication(applicationPath, resources, subPackages);
        }
        catch (CreateApplicationException ex)
        {
            this.showInitializationException(ex, "An error occurred while creating the application: ");
        }
    }

    /**
     * Loads an existing UAB application. <br>
     * <b>The following parameters must be given:</b>
     * <ul>
     * <li>AGenerationWizard.APP_LOCATION_KEY</li>
     * </ul>
     * 
     * @param applicationPath
     *        application path
     */
    protected void openApplication(String applicationPath)
    {
        try
        {
            if (!(new File(applicationPath + File.separator + "UnicosApplication.xml")).exists())
            {
                throw new GenerationException("The path specified doesn't have a valid application.", "Please verify that the following path contains a UAB application: " +
                                                                                                      applicationPath);
            }
            this.getWizardController().triggerLoadApplication(applicationPath);
        }
        catch (GenerationException | WizardException ex)
        {
            this.showInitializationException(ex, ex.getMessage());
        }
    }

    /**
     * Upgrades an existing UAB application. <br>
     * <b>The following parameters must be given:</b>
     * <ul>
     * <li>AGenerationWizard.APP_LOCATION_KEY</li>
     * <li>AGenerationWizard.UPGRADE_RESOURCES_KEY</li>
     * <li>AGenerationWizard.SUB_PACKAGES_KEY</li>
     * </ul>
     * 
     * @param applicationPath
     *        application location
     */
    protected void upgradeApplication(String applicationPath)
    {
        try
        {
            if (!(new File(applicationPath + File.separator + "UnicosApplication.xml")).exists())
            {
                throw new GenerationException("The path specified doesn't have a valid application.", "Please verify that the following path contains a UAB application: " +
                                              applicationPath);
            }

            String resources = System.getProperty(AGenerationWizard.UPGRADE_RESOURCES_KEY);
            if (resources == null || "".equals(resources))
            {
                resources = ResourcesManager.getInstance()
                                            .getLastCompatibleResource(this.getId(), this.getVersionId(), this.getVersionId()).getVersion();
            }

            String subPackages = System.getProperty(AGenerationWizard.SUB_PACKAGES_KEY);

            boolean preserveExistingSheets = true;

            String preserveSheetsProperty = System.getProperty(AGenerationWizard.PRESERVE_EXISTING_SHEETS_KEY);

            if (preserveSheetsProperty == null || "".equals(preserveSheetsProperty))
            {
                writeInUABLog(Level.WARNING,
                              "The VM -D" + PRESERVE_EXISTING_SHEETS_KEY + " is not provided. The default value TRUE is assigned",
                              UserReportGenerator.type.DATA);
            }
            else
            {
                preserveExistingSheets = Boolean.parseBoolean(System.getProperty(AGenerationWizard.PRESERVE_EXISTING_SHEETS_KEY));
            }

            this.getWizardController().triggerUpgradeApplication(applicationPath, resources, subPackages, preserveExistingSheets);
        }
        catch (GenerationException | WizardException | CouldNotGetResourcesManagerException ex)
        {
            this.showInitializationException(ex, ex.getMessage());
        }
    }

    /**
     * Shows an error dialog communicating that an exception occurred during the load of the plug-in.
     * 
     * @param ex
     *        exception occurred
     * @param severeMessage
     *        message to log as severe
     */
    private void showInitializationException(final Exception ex, final String severeMessage)
    {
        String message = severeMessage + ex.getMessage();
        UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
        LOGGER.log(Level.SEVERE, message, ex);
        if (ex instanceof GenerationException && ((GenerationException) ex).getHint() != null)
        {
            UABLOGGER.log(Level.INFO, ((GenerationException) ex).getHint(), UserReportGenerator.type.PROGRAM);
        }
        this.showErrorDialog();
    }

    /**
     * Shows an error dialog communicating that an exception occurred during the load of the plug-in. If the GUI is required and the
     * wizard frame is not yet visible, it will be shown.
     */
    protected void showErrorDialog()
    {
        if (CoreManager.getGUIManagement().isGUIRequired() && !this.getWizardGUI().getFrame().isVisible())
        {
            this.getWizardGUI().showDialog();
        }
        JOptionPane.showMessageDialog(this.getWizardGUI().getFrame(), "Error: Please check the log file to see the error details.", "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Loads the wizard java beans from the XML file and stores the information in the object panelsMap.
     * 
     * @throws IOException
     *         If an exception occurs searching the file
     */
    private void loadBeans() throws IOException
    {
        UABLOGGER.log(Level.INFO, "Loading wizard java beans", UserReportGenerator.type.DATA);
        ClassPathXmlApplicationContext factory = new ClassPathXmlApplicationContext(wizardConfigResource.getURI().toString());
        this.panelsMap = (PanelMap) factory.getBean("panelMap");

        UABLOGGER.log(Level.INFO, "Wizard java beans loaded.", UserReportGenerator.type.DATA);
    }

    /**
     * Gets the javabeans panel map.
     * 
     * @return panel descriptor map with java bean information
     */
    protected Map<String, PanelDescriptor> getPanelMap()
    {
        return this.panelsMap.getPanelMap();
    }

    /**
     * Returns the plug-ins set for the wizard from the plug-ins configuration description.
     * 
     * @return plug-ins list
     */
    @Override
    public Set<String> getPluginsSet()
    {
        return PluginConfigAttacher.getGenerationPluginIds();
    }

    /**
     * Gets the UnicosApplication.xml resource used.
     * 
     * @return the application resource
     */
    public Resource getUnicosApplicationResource()
    {
        return this.modelConfig.getConfigResource();
    }

  public boolean checkResourcesCompatibility() {

    return checkResourcesCompatibility;
  }

}
