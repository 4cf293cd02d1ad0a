package cern.fesa.tools;

/**
 * Internal failure of a tool: a schema that cannot be read, an XPath that cannot be run, a parser that cannot be set up.
 */
public class FTInternalException extends FTException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what went wrong
     */
    public FTInternalException(String message) {
        super(message);
    }

    /**
     * @param message
     *            what went wrong
     * @param cause
     *            the underlying failure
     */
    public FTInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
