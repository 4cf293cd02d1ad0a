package research.ch.cern.unicos.wizard;

/**
 * Exception raised when a wizard can not be initialised or an action of the wizard fails.
 */
public class WizardException extends Exception {

    private static final long serialVersionUID = 2291047431527733095L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public WizardException(String message) {
        super(message);
    }
}
