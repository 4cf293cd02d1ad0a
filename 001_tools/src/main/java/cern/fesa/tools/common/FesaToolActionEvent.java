package cern.fesa.tools.common;

import cern.fesa.tools.common.core.validation.XMLDocumentInfo;

import java.util.EventObject;

/**
 * Something a tool did to its document; the code drives which actions are enabled.
 */
public class FesaToolActionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The document was closed. */
    public static final short DOCUMENT_CLOSED = 11;
    /** A document was loaded. */
    public static final short DOCUMENT_LOADED = 14;
    /** The document was saved. */
    public static final short DOCUMENT_SAVED = 15;
    /** A schema was loaded, no document is open. */
    public static final short SCHEMA_LOADED = 18;

    private final XMLDocumentInfo docInfo;
    private final short eventType;

    /**
     * @param source
     *            the tool
     * @param docInfo
     *            the document concerned, may be null
     * @param eventType
     *            one of the codes above
     */
    public FesaToolActionEvent(Object source, XMLDocumentInfo docInfo, short eventType) {
        super(source);
        this.docInfo = docInfo;
        this.eventType = eventType;
    }

    /**
     * @return the event code
     */
    public short getEventType() {
        return eventType;
    }

    /**
     * @return the document concerned, may be null
     */
    public XMLDocumentInfo getDocumentInfo() {
        return docInfo;
    }
}
