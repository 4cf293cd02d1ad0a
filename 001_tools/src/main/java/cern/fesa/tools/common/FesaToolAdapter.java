package cern.fesa.tools.common;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.validation.XMLDocumentInfo;
import cern.fesa.tools.gedit.IUserAction;
import cern.fesa.tools.gedit.IUserCallback;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base panel of a FESA tool in its own frame: the document actions, the menu bar and tool bar built from them, the
 * modified-document flag and the enabling of the actions as documents are loaded, saved and closed.
 */
public abstract class FesaToolAdapter extends JPanel implements Runnable, ChangeListener {

    private static final long serialVersionUID = 1L;

    /** Options of the "store changes?" question. */
    protected static final int STORE_MODE = JOptionPane.YES_NO_CANCEL_OPTION;

    protected JFrame parentFrame;
    protected Config config = new Config();
    protected DOMXMLEditor xmlEditor;
    protected IUserAction validateUserAction;
    protected IUserCallback fileLoadedUserAction;
    protected XMLDocumentInfo currentDocInfo;
    protected XMLDocumentInfo currentModInfo;
    protected AbstractAction newAction;
    protected AbstractAction importAction;
    protected AbstractAction importModelAction;
    protected AbstractAction exportAction;
    protected AbstractAction exportAsAction;
    protected AbstractAction closeAction;
    protected AbstractAction storeAction;
    protected AbstractAction restoreAction;
    protected AbstractAction saveAsDefaultModelAction;
    /** Menu items of the document actions, by action name. */
    protected Map<String, JMenuItem> fileItems = new HashMap<String, JMenuItem>();
    protected JToolBar fileToolBar = new JToolBar();
    private boolean storeNeeded = false;

    /**
     * Creates the actions (initActions), their menu items and the tool bar (initToolBar).
     * 
     * @param parentFrame
     *            the frame the tool is shown in
     */
    protected FesaToolAdapter(JFrame parentFrame) {
        super(new BorderLayout());
        this.parentFrame = parentFrame;
        add(fileToolBar, BorderLayout.NORTH);
        // Called while this constructor runs, so fields that a subclass declares with initializers
        // still hold their default values inside initActions and initToolBar.
        initActions();
        // Actions a subclass leaves null get no menu item. Items are keyed by action name, so a
        // later action with the same name replaces the earlier item. Exit is always added.
        Action[] actions = { importAction, exportAction, exportAsAction, importModelAction, saveAsDefaultModelAction, closeAction, new Exit("Exit") };
        for (Action action : actions) {
            if (action != null) {
                fileItems.put((String) action.getValue(Action.NAME), new JMenuItem(action));
            }
        }
        initToolBar();
    }

    /** Creates the actions. */
    protected abstract void initActions();

    /** Fills the tool bar. */
    protected abstract void initToolBar();

    /**
     * @return the menus of the menu bar
     */
    protected abstract JMenu[] getMainMenus();

    /**
     * Closes the document, asking to save it when modified.
     * 
     * @return JOptionPane.YES_OPTION when done, CANCEL_OPTION when the user cancelled or the save failed
     */
    public abstract int close();

    /**
     * @return the tool type
     */
    public abstract short getType();

    /** Loads what the tool was given. */
    public abstract void init();

    /**
     * @return the tool's log
     */
    public abstract org.apache.log4j.Logger getLog();

    /**
     * @return the frame the tool is shown in
     */
    public JFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * @return the edited document
     */
    public XMLDocumentInfo getCurrentDocInfo() {
        return currentDocInfo;
    }

    /**
     * @return the reference model
     */
    public XMLDocumentInfo getCurrentModInfo() {
        return currentModInfo;
    }

    /**
     * @return whether the document has changes not saved yet
     */
    public boolean isStoreNeeded() {
        return storeNeeded;
    }

    /**
     * @param storeNeeded
     *            whether the document has changes not saved yet
     */
    public void setStoreNeeded(boolean storeNeeded) {
        this.storeNeeded = storeNeeded;
    }

    /** An edit of the document: it needs saving. */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change event marks the document as modified, whatever was changed.
        setStoreNeeded(true);
    }

    /**
     * Closes the document before the program ends.
     * 
     * @return 0 when the program may end, 2 when the user cancelled or the save failed
     */
    public int exit() {
        return close();
    }

    /**
     * Enables the actions for a state.
     * 
     * @param state
     *            an event code of FesaToolActionEvent
     */
    protected void setActions(short state) {
        // Only a loaded or saved document counts as open. Every other event, closing included,
        // disables the document actions below.
        boolean open = state == FesaToolActionEvent.DOCUMENT_LOADED || state == FesaToolActionEvent.DOCUMENT_SAVED;
        // Import is only ever switched on here, never off: once a schema or document has been
        // loaded, it stays enabled.
        if (open || state == FesaToolActionEvent.SCHEMA_LOADED) {
            importAction.setEnabled(true);
        }
        exportAction.setEnabled(open);
        exportAsAction.setEnabled(open);
        closeAction.setEnabled(open);
        importModelAction.setEnabled(open);
        saveAsDefaultModelAction.setEnabled(open);
    }

    /**
     * Updates the actions after an event; tells the host about a loaded document; forgets a closed one.
     * 
     * @param e
     *            the event
     */
    protected void fireFesaToolActionEvent(FesaToolActionEvent e) {
        // The actions are updated before the host callback runs, so the callback already sees them
        // enabled.
        setActions(e.getEventType());
        if (e.getEventType() == FesaToolActionEvent.DOCUMENT_LOADED && fileLoadedUserAction != null) {
            fileLoadedUserAction.callback();
        }
        else if (e.getEventType() == FesaToolActionEvent.DOCUMENT_CLOSED) {
            // Forgetting the document also clears the unsaved-changes flag, so the next document
            // starts unmodified.
            storeNeeded = false;
            xmlEditor = null;
            currentDocInfo = null;
            currentModInfo = null;
        }
    }

    /** Puts the menu bar of the tool on the frame. */
    protected void initEditorMenus() {
        JMenuBar menuBar = new JMenuBar();
        for (JMenu menu : getMainMenus()) {
            menuBar.add(menu);
        }
        parentFrame.setJMenuBar(menuBar);
        // Lays out the new menu bar, which was replaced after the frame was shown.
        parentFrame.getRootPane().revalidate();
    }

    /** Rebuilds the menu bar after the editor was removed. */
    protected void invalidateEditorMenu() {
        initEditorMenus();
    }

    /** Builds the menu bar once the tool is shown. */
    @Override
    public void addNotify() {
        super.addNotify();
        // Deferred to a later event so that the subclass is fully built and the panel is
        // displayable before getMainMenus runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                initEditorMenus();
            }
        });
    }

    /**
     * Closes the document with the tool's close().
     */
    protected class Close extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * @param name
         *            action name
         * @param icon
         *            action icon
         */
        public Close(String name, Icon icon) {
            super(name, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    /**
     * Ends the program once the document is closed.
     */
    private class Exit extends AbstractAction {

        private static final long serialVersionUID = 1L;

        Exit(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (exit() == JOptionPane.YES_OPTION) {
                // The frame is hidden first, so it disappears even while the program is shutting
                // down.
                parentFrame.setVisible(false);
                System.exit(0);
            }
        }
    }
}
