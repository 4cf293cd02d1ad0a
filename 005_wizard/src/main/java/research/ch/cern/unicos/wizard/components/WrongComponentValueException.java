package research.ch.cern.unicos.wizard.components;

/**
 * Raised when a value does not fit a component.
 */
public class WrongComponentValueException extends Exception {

    private static final long serialVersionUID = 1789133615779L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public WrongComponentValueException(String message) {
        super(message);
    }
}
