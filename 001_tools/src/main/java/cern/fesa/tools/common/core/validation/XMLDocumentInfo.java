package cern.fesa.tools.common.core.validation;

/**
 * Describes an edited document: the schema it is validated against.
 */
public class XMLDocumentInfo {

    private final String schemaUri;

    /**
     * @param schemaUri
     *            URI (path or URL) of the document's schema
     */
    public XMLDocumentInfo(String schemaUri) {
        this.schemaUri = schemaUri;
    }

    /**
     * @return URI of the document's schema
     */
    public String getSchemaUri() {
        return schemaUri;
    }
}
