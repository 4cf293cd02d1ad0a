package research.ch.cern.unicos.wizard;

import java.awt.event.ActionEvent;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * Base controller of a wizard: it listens to the buttons of the GUI and moves between the panels.
 */
public abstract class AWizardController implements IWizardController {

    /** The GUI the controller drives, set by the GUI. */
    protected IWizardGUI wizard;

    /**
     * @param gui the GUI the controller drives
     */
    public void setWizard(IWizardGUI gui) {
        this.wizard = gui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (IWizardGUI.NEXT_BUTTON_ACTION_COMMAND.equals(command)) {
            nextButtonPressed();
        } else if (IWizardGUI.BACK_BUTTON_ACTION_COMMAND.equals(command)) {
            backButtonPressed();
        } else if (IWizardGUI.EXIT_BUTTON_ACTION_COMMAND.equals(command)) {
            exitButtonPressed();
        }
    }

    /**
     * Shows the next panel of the current one; on the last panel ({@link WizardPanelDescriptor#FINISH}) ends the
     * wizard with 0.
     */
    protected void nextButtonPressed() {
        Object next = wizard.getModel().getCurrentPanelDescriptor().getNextPanelIdentifier();
        if (WizardPanelDescriptor.FINISH.equals(next)) {
            wizard.exit(0);
        } else if (next != null) {
            showPanel(next);
        }
    }

    /**
     * Shows the previous panel of the current one.
     */
    protected void backButtonPressed() {
        Object back = wizard.getModel().getCurrentPanelDescriptor().getBackPanelIdentifier();
        if (back != null) {
            showPanel(back);
        }
    }

    /**
     * Ends the wizard as cancelled (1).
     */
    protected void exitButtonPressed() {
        wizard.exit(1);
    }

    /**
     * Shows a panel and sets the Back and Next/Finish buttons after its neighbours.
     *
     * @param id the panel identifier
     */
    protected void showPanel(Object id) {
        wizard.setCurrentPanel(id);
        IWizardModel model = wizard.getModel();
        if (model instanceof AWizardModel) {
            IPanelDescriptor descriptor = model.getCurrentPanelDescriptor();
            AWizardModel wizardModel = (AWizardModel) model;
            wizardModel.setBackButtonEnabled(descriptor.getBackPanelIdentifier() != null);
            wizardModel.setNextFinishButtonEnabled(descriptor.getNextPanelIdentifier() != null);
            wizardModel.setNextFinishButtonText(WizardPanelDescriptor.FINISH.equals(descriptor.getNextPanelIdentifier())
                    ? "Finish" : "Next");
        }
    }
}
