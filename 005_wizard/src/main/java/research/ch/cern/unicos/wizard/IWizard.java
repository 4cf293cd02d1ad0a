package research.ch.cern.unicos.wizard;

import java.util.Set;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;

/**
 * A wizard program (the Bootstrap or a generation plug-in).
 */
public interface IWizard extends IPlugin {

    /**
     * @return the GUI of the wizard
     */
    IWizardGUI getWizardGUI();

    /**
     * @return the model of the wizard
     */
    IWizardModel getWizardModel();

    /**
     * @return the identifiers of the plug-ins the wizard works with
     */
    Set<String> getPluginsSet();

    /**
     * Initialises and shows the wizard.
     */
    void start();
}
