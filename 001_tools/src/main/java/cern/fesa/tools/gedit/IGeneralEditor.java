package cern.fesa.tools.gedit;

import cern.fesa.tools.common.core.DOMXMLEditor;

import java.awt.Component;
import java.awt.Image;

import org.springframework.core.io.Resource;

/**
 * The General XML Editor as a host program sees it.
 */
public interface IGeneralEditor {

    /** Loads the schema and document given. */
    void init();

    /** Shows the editor window. */
    void run();

    /**
     * @return the window title
     */
    String getTitle();

    /**
     * @param title
     *            the window title
     */
    void setTitle(String title);

    /**
     * @param image
     *            the window icon
     */
    void setImage(Image image);

    /**
     * @param style
     *            the editing style
     */
    void setStyle(GEStyle style);

    /**
     * @return the schema
     */
    Resource getSchema();

    /**
     * @param schema
     *            the schema; it is loaded at once
     */
    void setSchema(Resource schema);

    /**
     * @return the document
     */
    Resource getDocument();

    /**
     * @param file
     *            the document, loaded by init()
     */
    void setDocument(Resource file);

    /**
     * @return the edited document
     */
    Resource getCurrentConfig();

    /**
     * Closes the edited document and loads another; keeps it when the user cancels its closing.
     * 
     * @param file
     *            the document
     */
    void setCurrentConfig(Resource file);

    /**
     * @return true when the document is valid
     */
    boolean validateDocument();

    /**
     * @param isValid
     *            the host's verdict on the document
     */
    void setDocumentValid(boolean isValid);

    /**
     * @return whether structural edits are allowed
     */
    boolean isUnlocked();

    /**
     * @param unlocked
     *            whether structural edits are allowed
     */
    void setUnlocked(boolean unlocked);

    /**
     * @param validateUserAction
     *            the host's check, run on validation
     */
    void setValidateUserAction(IUserAction validateUserAction);

    /**
     * @param userCallback
     *            called when a document is loaded
     */
    void setFileLoadedUserAction(IUserCallback userCallback);

    /**
     * @return the editor component
     */
    Component getInstanse();

    /**
     * @return the tree editor of the document, null when none is open
     */
    DOMXMLEditor getXmlEditor();

    /** Asks whether to save the modified document, and saves it. */
    void saveDocument();

    /**
     * Closes the document, asking to save it when modified.
     * 
     * @return JOptionPane.YES_OPTION when done, CANCEL_OPTION when the user cancelled or the save failed
     */
    int close();
}
