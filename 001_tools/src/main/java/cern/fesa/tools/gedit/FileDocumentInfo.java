package cern.fesa.tools.gedit;

import cern.fesa.tools.common.core.validation.XMLDocumentInfo;

/**
 * Describes a document edited from a file.
 */
public class FileDocumentInfo extends XMLDocumentInfo {

    private final String fileUri;

    /**
     * @param fileUri
     *            URI (path or URL) of the file
     * @param schemaUri
     *            URI of the document's schema
     */
    public FileDocumentInfo(String fileUri, String schemaUri) {
        super(schemaUri);
        this.fileUri = fileUri;
    }

    /**
     * @return URI of the file
     */
    public String getFileUri() {
        return fileUri;
    }
}
