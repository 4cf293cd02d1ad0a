package research.ch.cern.unicos.wizard.utilities;

/**
 * Raised when a component can not be rendered.
 */
public class ComponentRenderException extends Exception {

    private static final long serialVersionUID = 2394625091146L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public ComponentRenderException(String message) {
        super(message);
    }

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     * @param cause the cause
     */
    public ComponentRenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
