package research.ch.cern.unicos.wizard.generation.model;

/**
 * Raised when the application model (UnicosApplication.xml) can not be read.
 */
public class UnicosApplicationModelException extends Exception {

    private static final long serialVersionUID = 25055353305760L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public UnicosApplicationModelException(String message) {
        super(message);
    }
}
