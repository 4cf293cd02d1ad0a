package research.ch.cern.unicos.wizard;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Base of every wizard. The last created wizard is the wizard manager of the process.
 */
public abstract class AWizard implements IWizard {

    private static final Logger LOGGER = Logger.getLogger(AWizard.class.getName());

    private static AWizard manager;

    /**
     * Creates the wizard and registers it as the wizard manager.
     */
    protected AWizard() {
        setWizardManager(this);
    }

    private static synchronized void setWizardManager(AWizard wizard) {
        manager = wizard;
    }

    /**
     * @return the wizard of this process
     */
    public static synchronized AWizard getWizardManager() {
        return manager;
    }

    @Override
    public abstract String getId();

    @Override
    public abstract String getVersionId();

    /**
     * @return the description shown in the panel headers
     */
    public abstract String getDescription();

    @Override
    public abstract IWizardGUI getWizardGUI();

    @Override
    public IWizardModel getWizardModel() {
        return getWizardGUI().getModel();
    }

    @Override
    public abstract Set<String> getPluginsSet();

    /**
     * Creates the panels and everything the wizard needs before it is shown.
     *
     * @throws WizardException if the wizard can not be initialised
     */
    protected abstract void initialize() throws WizardException;

    /**
     * Initialises the wizard and shows its GUI; on failure the process ends with 1.
     */
    @Override
    public void start() {
        try {
            initialize();
            getWizardGUI().showDialog();
        } catch (WizardException e) {
            String message = "Exception initializing the " + getId() + " wizard: " + e.getMessage();
            writeInUABLog(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
            LOGGER.log(Level.SEVERE, message, e);
            getWizardGUI().exit(1);
        }
    }

    /**
     * Writes a message in the UAB log.
     *
     * @param level the level of the message
     * @param message the message
     * @param type the type of the message in the user report
     */
    public void writeInUABLog(Level level, String message, UserReportGenerator.type type) {
        UABLogger.getLogger().log(level, message, type);
    }
}
