package research.ch.cern.unicos.wizard;

import javax.swing.JFrame;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The frame of a wizard: it shows one registered panel at a time and the navigation buttons.
 */
public interface IWizardGUI {

    /** Action command of the Next/Finish button. */
    String NEXT_BUTTON_ACTION_COMMAND = "NextButtonActionCommand";

    /** Action command of the Back button. */
    String BACK_BUTTON_ACTION_COMMAND = "BackButtonActionCommand";

    /** Action command of the Exit/Cancel button. */
    String EXIT_BUTTON_ACTION_COMMAND = "ExitButtonActionCommand";

    /**
     * Registers a panel under an identifier.
     *
     * @param id the panel identifier
     * @param descriptor the panel descriptor
     */
    void registerWizardPanel(Object id, IPanelDescriptor descriptor);

    /**
     * Shows the panel registered under the identifier.
     *
     * @param id the panel identifier
     */
    void setCurrentPanel(Object id);

    /**
     * @return the frame of the wizard
     */
    JFrame getFrame();

    /**
     * Shows the wizard frame.
     */
    void showDialog();

    /**
     * @return the model of the wizard
     */
    IWizardModel getModel();

    /**
     * Enables or disables the Next/Finish button.
     *
     * @param enabled the new state
     */
    void setNextFinishButtonEnabled(boolean enabled);

    /**
     * Closes the wizard and ends the application.
     *
     * @param returnCode the exit code, 1 when the user cancelled
     */
    void exit(int returnCode);
}
