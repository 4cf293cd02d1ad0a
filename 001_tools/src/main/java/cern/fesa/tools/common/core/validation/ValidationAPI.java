package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.FTInternalException;

import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validation of documents against their schema: errors break the basic schema constraints, warnings the extended
 * ones.
 */
public class ValidationAPI {

    private static final Logger LOGGER = Logger.getLogger(ValidationAPI.class.getName());

    /**
     * @param doc
     *            the document
     * @param schemaUri
     *            schema path or URL
     * @param config
     *            tool settings
     * @return true when the document has no validation errors
     * @throws FTException
     *             if the schema cannot be loaded or the validation cannot run
     */
    public static boolean isDocumentValidToErrors(Document doc, String schemaUri, Config config) throws FTException {
        return validate(doc, schemaUri, config)[0] == 0;
    }

    /**
     * Custom constraints have no source, so only the validator's warnings count here.
     * 
     * @param doc
     *            the document
     * @param schemaUri
     *            schema path or URL
     * @param config
     *            tool settings
     * @return true when the document has no validation warnings
     * @throws FTException
     *             if the schema cannot be loaded or the validation cannot run
     */
    public static boolean isDocumentValidToWarnings(Document doc, String schemaUri, Config config) throws FTException {
        return validate(doc, schemaUri, config)[1] == 0;
    }

    /** @return the numbers of errors and warnings */
    private static int[] validate(Document doc, String schemaUri, Config config) throws FTException {
        final int[] counts = new int[2];
        Validator validator = SchemaParser.getInstance(schemaUri, config).getSchema().newValidator();
        validator.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) {
                LOGGER.fine("Validation warning: " + e.getMessage());
                counts[1]++;
            }

            @Override
            public void error(SAXParseException e) {
                LOGGER.fine("Validation error: " + e.getMessage());
                counts[0]++;
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        try {
            validator.validate(new DOMSource(doc));
        }
        catch (SAXException e) {
            LOGGER.fine("Validation stopped: " + e.getMessage());
            counts[0]++;
        }
        catch (IOException e) {
            throw new FTInternalException("Cannot validate the document", e);
        }
        return counts;
    }

    private ValidationAPI() {
    }
}
