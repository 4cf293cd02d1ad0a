package cern.fesa.tools.common;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.ValidationAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * It contains various auxiliary SWING utilities.
 * Everywhere where it is possible, the <b>static method</b> pattern is used across the code to ease usability of
 * this class.
 */

public class UtilSWING {
    // logger for this class
    private static final Logger log = Logger.getLogger(UtilSWING.class);

    /**
     * A Swing action that stays disabled for its whole life. Each constructor disables it through
     * the superclass, and the overrides below make both firing the action and re-enabling it do
     * nothing.
     */
    public static class DummyAction extends AbstractAction {

        public DummyAction() {
            // This must call super because this class's own setEnabled ignores its argument.
            // Calling it here would leave the action enabled.
            super.setEnabled(false);
        } // DummyAction

        public DummyAction(String name) {
            super(name);
            super.setEnabled(false);
        } // DummyAction

        public DummyAction(String name, Icon icon) {
            super(name, icon);
            super.setEnabled(false);
        } // DummyAction

        @Override
        public void actionPerformed(ActionEvent e) {
        }

        /**
         * Deliberately does nothing, so that no caller can enable the action after construction.
         */
        @Override
        public void setEnabled(boolean arg0) {
        }
    }

    // lookup keys
    public static final Integer OPTION_YES = new Integer(JOptionPane.YES_OPTION);

    // option buttons
    public static final String OPTION_STORE = "STORE";
    /**
     * These labels are both the button texts and the values that JOptionPane.getValue returns. An
     * optionOk argument must be one of them for the save or load to be granted.
     */
    public static final String OPTION_EXPORT = "SAVE";
    public static final String OPTION_IMPORT = "LOAD";
    public static final String OPTION_RETRIEVE = "RETRIEVE";
    public static final String OPTION_CANCEL = "CANCEL";

    // validation problem dialog options
    public static final Object[] OPTIONS_EXPORT_CANCEL = new Object[] { OPTION_EXPORT, OPTION_CANCEL };
    public static final Object[] OPTIONS_STORE_CANCEL = new Object[] { OPTION_STORE, OPTION_CANCEL };
    public static final Object[] OPTIONS_IMPORT_CANCEL = new Object[] { OPTION_IMPORT, OPTION_CANCEL };
    public static final Object[] OPTIONS_RETRIEVE_CANCEL = new Object[] { OPTION_RETRIEVE, OPTION_CANCEL };

    // export as, store as , import, retrieve as titles
    private static final String TITLE_EXPORT = "Save";
    private static final String TITLE_EXPORT_AS = "Save As";
    private static final String TITLE_IMPORT = "Load";
    private static final String TITLE_STORE = "Store";
    private static final String TITLE_RETRIEVE = "Retrieve";

    // basic constraint violation
    private static final String TITLE_ERROR = " - validation error";
    private static final String MSG_ERROR = "Document is not valid - some errors have been reported.\n"
            + "Document doesn't fulfill the basic constraints.\n\n";

    // extended constraint violation
    private static final String TITLE_WARNING = " - validation warning";
    private static final String MSG_WARNING = "Document is not valid - some warnings have been reported.\n"
            + "Document fulfills the basic Schema constraints but fails to comply with the extended ones.\n"
            + "Extended constraints ensure that generated C++ code compiles and runs properly.\n\n";

    // filters
    private static final Util.SimpleFileFilter FILE_FILTER_XML = new Util.SimpleFileFilter("xml", "XML Document (*.xml)");

    /**
     * Validates document on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to save.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param parent
     *            Component
     * @param acceptWarning
     *            Whether user can save document on extended Schema constraints.
     * @param acceptError
     *            Whether user can save document on basic Schema constraints.
     * @param title
     *            String
     * @param question
     *            String question asked to user on validation failure
     * @param blockMsg
     *            String
     * @param options
     *            Object[]
     * @param optionOk
     *            String dialog label which is used to grand permission to save
     * @param config
     *            Config
     * @return boolean - True if user grants save.
     */
    public static boolean validateSave(Document doc, String schemaUri, Component parent, boolean acceptWarning, boolean acceptError, String title, String question, String blockMsg, Object[] options, String optionOk, Config config) {
        JOptionPane msg;
        // Both flags start out true. If validation throws, the document is treated as having
        // errors. If the error check passes but the warning check throws, it is treated as having
        // warnings. A validation failure therefore never counts as a clean document.
        boolean validationError = true;
        boolean validationWarning = true;
        try {
            validationError = !ValidationAPI.isDocumentValidToErrors(doc, schemaUri, config);
            // Warnings are only checked on a document that has no errors. An erroneous document
            // therefore shows only the error dialog, never both.
            if (!validationError) validationWarning = !ValidationAPI.isDocumentValidToWarnings(doc, schemaUri, config);
        } catch (FTException fdte) {
            log.error("Could not validate before save", fdte);
        }

        // critical constraint violation
        if (validationError) {
            // With acceptError the user may go on despite the errors. Otherwise the dialog below
            // only informs and the result is always false.
            if (acceptError) {
                // only warn user
                JOptionPane ask = new JOptionPane(MSG_ERROR + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
                // The title is built by appending, e.g. "Save" becomes "Save - validation error".
                // setVisible blocks until the modal dialog is closed.
                ask.createDialog(parent, title + TITLE_ERROR).setVisible(true);
                // getValue holds the chosen option object, or a non-matching value if the dialog
                // was closed without a choice. Only a choice equal to optionOk grants the save, so
                // closing the window counts as a refusal.
                return optionOk.equals(ask.getValue());
            } // if
            // block & inform user
            msg = new JOptionPane(MSG_ERROR + blockMsg, JOptionPane.ERROR_MESSAGE);
            msg.createDialog(parent, title + TITLE_ERROR).setVisible(true);
            // get user selection
            msg.getValue();
            return false;
        } // if validationError

        // schema constraint violation
        if (validationWarning) {
            if (acceptWarning) {
                // only warn user
                JOptionPane ask = new JOptionPane(MSG_WARNING + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
                ask.createDialog(parent, title + TITLE_WARNING).setVisible(true);
                return optionOk.equals(ask.getValue());
            } // if
            // block & inform user
            msg = new JOptionPane(MSG_WARNING + blockMsg, JOptionPane.ERROR_MESSAGE);
            msg.createDialog(parent, title + TITLE_WARNING).setVisible(true);
            // get user selection
            msg.getValue();
            return false;
        } // if validationWarning

        // OK
        return true;
    } // validateSave

    /**
     * Validates document before export into a file on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to save.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param exportAs
     *            Whether this file should be exported under a new name, in case validation succeeds.
     * @param parent
     *            Component
     * @param config
     *            Config
     * @return boolean - True if user grants save.
     */
    public static boolean validateExport(Document doc, String schemaUri, boolean exportAs, Component parent, Config config) {
        // Export accepts both warnings and errors, so a document that breaks basic constraints can
        // still be written to a file once the user confirms.
        return validateSave(doc, schemaUri, parent, true, true, exportAs ? TITLE_EXPORT_AS : TITLE_EXPORT, "Do you want to save this document anyway?", "Document can't be saved. Please correct all validation problems first.", OPTIONS_EXPORT_CANCEL, OPTION_EXPORT, config);
    } // validateExport

    /**
     * Validates document before saving in DB on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to save.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param parent
     *            Component
     * @param config
     *            Config
     * @return boolean - True if user grants save.
     */
    public static boolean validateStore(Document doc, String schemaUri, Component parent, Config config) {
        // Store accepts warnings but not errors. A document with basic constraint violations is
        // never stored, and the block message points the user to export instead.
        return validateSave(doc, schemaUri, parent, true, false, TITLE_STORE, "Do you want to store this document in data-base anyway?", "Document can't be stored in data-base. " + "Please correct all validation problems first or export it to a local file.", OPTIONS_STORE_CANCEL, OPTION_STORE, config);
    } // validateStore

    /**
     * Validates document on loading from DB or file on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to load.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param parent
     *            Component
     * @param acceptWarning
     *            Whether user can load document on extended Schema constraints.
     * @param acceptError
     *            Whether user can load document on basic Schema constraints.
     * @param title
     *            String
     * @param question
     *            String
     * @param blockMsg
     *            String
     * @param options
     *            Object[]
     * @param optionOk
     *            String
     * @param config
     *            Config
     * @return boolean
     */
    public static boolean validateLoad(Document doc, String schemaUri, Component parent, boolean acceptWarning, boolean acceptError, String title, String question, String blockMsg, Object[] options, String optionOk, Config config) {
        JOptionPane msg;
        boolean validationError = true;
        boolean validationWarning = true;
        try {
            // This uses the same ordering and fail-closed defaults as validateSave. A validation
            // exception is treated as an error, and the warning check runs only when there are no
            // errors.
            validationError = !ValidationAPI.isDocumentValidToErrors(doc, schemaUri, config);
            if (!validationError) validationWarning = !ValidationAPI.isDocumentValidToWarnings(doc, schemaUri, config);
        } catch (FTException fdte) {
            log.error("Could not validate after load", fdte);
        }

        // critical constraint violation
        if (validationError) {
            if (acceptError) {
                // only warn user
                JOptionPane ask = new JOptionPane(MSG_ERROR + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
                ask.createDialog(parent, title + TITLE_ERROR).setVisible(true);
                return optionOk.equals(ask.getValue());
            } // if

            // block & inform user
            msg = new JOptionPane(MSG_ERROR + blockMsg, JOptionPane.ERROR_MESSAGE);
            msg.createDialog(parent, title + TITLE_ERROR).setVisible(true);
            // get user selection
            msg.getValue();
            return false;
        } // if validationError

        // schema constraint violation
        if (validationWarning) {
            if (acceptWarning) {
                // only warn user
                JOptionPane ask = new JOptionPane(MSG_WARNING + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
                ask.createDialog(parent, title + TITLE_WARNING).setVisible(true);
                return optionOk.equals(ask.getValue());
            } // if

            // block & inform user
            msg = new JOptionPane(MSG_WARNING + blockMsg, JOptionPane.ERROR_MESSAGE);
            msg.createDialog(parent, title + TITLE_WARNING).setVisible(true);
            // get user selection
            msg.getValue();
            return false;
        } // if validation warning

        // constraints satisfied
        return true;

    } // validateLoad

    /**
     * Validates document on loading from XML file on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to load.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param parent
     *            Component
     * @param config
     *            Config
     * @return boolean
     */
    public static boolean validateImport(Document doc, String schemaUri, Component parent, Config config) {
        // Import and retrieve both accept warnings and errors, so loading only needs the user's
        // confirmation.
        return validateLoad(doc, schemaUri, parent, true, true, TITLE_IMPORT, "Do you want to load this document anyway?", "Document can't be loaded. ", OPTIONS_IMPORT_CANCEL, OPTION_IMPORT, config);
    } // validateImport

    /**
     * Validates document on loading from DB on transgression of basic and extended Schema constraints.
     * Informs user about the problems and asks for permission to retrieve.
     * 
     * @param doc
     *            Document
     * @param schemaUri
     *            String
     * @param parent
     *            Component
     * @param config
     *            Config
     * @return boolean
     */
    public static boolean validateRetrieve(Document doc, String schemaUri, Component parent, Config config) {
        return validateLoad(doc, schemaUri, parent, true, true, TITLE_RETRIEVE, "Do you want to retrieve this document anyway?", "Document can't be retrieved.", OPTIONS_RETRIEVE_CANCEL, OPTION_RETRIEVE, config);
    } // validateRetrieve

    /**
     * Shows Save As XML Document dialog.
     * 
     * @param exportAs
     *            boolean
     * @param parent
     *            Component
     * @param currentFile
     *            File
     * @return the selected file or null if user cancelled
     */
    public static File showExportXmlDialog(boolean exportAs, Component parent, File currentFile) {
        // Only the title differs between "Save" and "Save As". Both paths use the XML filter.
        return showSaveDialog(parent, exportAs ? TITLE_EXPORT_AS : TITLE_EXPORT, currentFile, FILE_FILTER_XML);
    } // showExportXmlDialog

    /**
     * Shows Save dialog.
     * 
     * @param parent
     *            Component
     * @param title
     *            String dialog title
     * @param currentFile
     *            File
     * @param fileFilter
     *            SimpleFileFilter
     * @return the selected file or null if user cancelled
     */
    public static File showSaveDialog(Component parent, String title, File currentFile, Util.SimpleFileFilter fileFilter) {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(fileFilter);
        // When currentFile is a file rather than a directory, JFileChooser opens in its parent
        // directory. A null value opens the default directory.
        fc.setCurrentDirectory(currentFile);
        fc.setDialogTitle(title);
        fc.setMultiSelectionEnabled(false);
        // show dialog
        int value = fc.showSaveDialog(parent);
        if (value == JFileChooser.APPROVE_OPTION) {
            File result = fc.getSelectedFile();
            // check file extension
            FileFilter filter = fc.getFileFilter();
            // The user may switch to another filter such as "All Files". In that case the name is
            // kept exactly as typed, and no extension is applied.
            if (filter instanceof Util.SimpleFileFilter) {
                result = ((Util.SimpleFileFilter) filter).getFullName(result);
            }
            // confirm when overwritting existing file
            if (result.exists()) {
                // The confirmation has no parent component, so it is shown independently of the
                // parent passed in.
                int response = JOptionPane.showConfirmDialog(null, "Overwrite existing file?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Any answer other than Yes, including closing the dialog, cancels the whole save
                // with null.
                if (response != JOptionPane.YES_OPTION) return null;
            }
            // return the selection
            if (filter instanceof Util.SimpleFileFilter) {
                return ((Util.SimpleFileFilter) filter).getFullName(result);
            }
            return result;
        } // if
        return null;
    } // showSaveDialog

    /**
     * Shows Import XML Document dialog.
     * 
     * @param parent
     *            Component
     * @param currentFile
     *            File
     * @return File files selected (a single file, as multi-selection is disabled), or null if dialog canceled.
     */
    public static File[] showImportXmlDialog(Component parent, File currentFile) {
        return showOpenDialog(parent, TITLE_IMPORT, currentFile, FILE_FILTER_XML, false);
    } // showImportXmlDialog

    /**
     * Shows Open dialog.
     * 
     * @param parent
     *            Component
     * @param title
     *            String dialog title
     * @param currentFile
     *            File
     * @param fileFilter
     *            SimpleFileFilter
     * @param multipleSelection
     *            boolean
     * @return File files selected, or null if dialog canceled. A single file when multi-selection is disabled.
     */
    public static File[] showOpenDialog(Component parent, String title, File currentFile, Util.SimpleFileFilter fileFilter, boolean multipleSelection) {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(fileFilter);
        fc.setCurrentDirectory(currentFile);
        fc.setDialogTitle(title);
        fc.setMultiSelectionEnabled(multipleSelection);
        // show dialog
        int value = fc.showOpenDialog(parent);
        if (value == JFileChooser.APPROVE_OPTION) {
            // With multi-selection off the result is still an array, holding exactly one file, so
            // callers handle both cases the same way.
            if (multipleSelection) return fc.getSelectedFiles();
            return new File[] { fc.getSelectedFile() };
        }
        return null;
    } // showOpenDialog

    // ///////////////////////
    // UTILLS //
    // ///////////////////////

    /**
     * Places component on the center of the screen and resizes it to provided sizes.
     * 
     * @param cont
     *            Container container that should be re-sized
     * @param width
     *            int width of a container
     * @param height
     *            int height of a container
     */
    public static void centerOnScreen(Container cont, int width, int height) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The cast applies to the difference before the integer division. For example, a 1920x1080
        // screen and an 800x600 window give (1920-800)/2 = 560 and (1080-600)/2 = 240. A window
        // larger than the screen gets a negative offset, with the halving truncated toward zero.
        int posX = (int) (screenSize.getWidth() - width) / 2;
        int posY = (int) (screenSize.getHeight() - height) / 2;
        // The size is set together with the position. Any earlier size of the container is
        // replaced by width and height.
        cont.setBounds(posX, posY, width, height);
    } // centerOnScreen

} // class UtilSWING
