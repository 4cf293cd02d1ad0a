package cern.fesa.tools;

/**
 * A wrong program argument.
 */
public class FTBadParameterException extends FTException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what is wrong with the arguments
     */
    public FTBadParameterException(String message) {
        super(message);
    }
}
