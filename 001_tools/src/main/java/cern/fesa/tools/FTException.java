package cern.fesa.tools;

/**
 * Checked exception of the FESA tools; carries a short text for the user.
 */
public class FTException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what went wrong
     */
    public FTException(String message) {
        super(message);
    }

    /**
     * @param message
     *            what went wrong
     * @param cause
     *            the underlying failure
     */
    public FTException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return a one- or two-line text for the user: the message and the message of the cause, if any
     */
    public String getUIMessage() {
        Throwable cause = getCause();
        if (cause == null || cause.getMessage() == null) {
            return getMessage();
        }
        return getMessage() + "\n" + cause.getMessage();
    }
}
