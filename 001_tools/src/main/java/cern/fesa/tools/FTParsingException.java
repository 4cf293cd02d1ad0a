package cern.fesa.tools;

import org.xml.sax.SAXParseException;

/**
 * A document that cannot be parsed (not well-formed, or invalid when validation was asked for).
 */
public class FTParsingException extends FTException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what could not be parsed
     * @param cause
     *            the parser's exception
     */
    public FTParsingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return the message and the parser's message, with line and column when known
     */
    @Override
    public String getUIMessage() {
        if (getCause() instanceof SAXParseException) {
            SAXParseException spe = (SAXParseException) getCause();
            return getMessage() + "\nline " + spe.getLineNumber() + ", column " + spe.getColumnNumber() + ": " + spe.getMessage();
        }
        return super.getUIMessage();
    }
}
