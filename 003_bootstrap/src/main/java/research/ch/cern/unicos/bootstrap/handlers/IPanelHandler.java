package research.ch.cern.unicos.bootstrap.handlers;

/**
 * Handles the Next button of a panel of the Bootstrap wizard.
 */
public interface IPanelHandler {

    /**
     * Called when Next is pressed while the panel is shown.
     */
    void nextButtonPressed();
}
