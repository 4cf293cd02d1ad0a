package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A path chosen with a Browse button or typed; the path can be remembered in the user preferences.
 */
public class FileChooser extends Component implements DocumentListener {

    private static final Logger LOGGER = Logger.getLogger(FileChooser.class.getName());

    /** Action command of the Browse button. */
    public static final String BROWSE_ACTION_COMMAND = "Browse";

    /** The user preferences the last path is remembered in. */
    protected Preferences pref;

    /** Whether the last path is remembered. */
    protected boolean rememberLastPath;

    /** Whether the absolute path is stored rather than the path relative to the application. */
    protected boolean selectAbsolutePath;

    /** Whether folders are chosen rather than files. */
    protected boolean selectFolders;

    /** Whether a Browse button is shown. */
    protected boolean showBrowseButton;

    /** The extensions of the files that can be chosen; empty for all. */
    protected String[] extensions = new String[0];

    /** The chosen path. */
    protected Object nodeValue;

    /**
     * Creates a file chooser.
     */
    public FileChooser() {
        this.pref = Preferences.userNodeForPackage(FileChooser.class);
        initComponent();
    }

    /**
     * Sets the default state: files, Browse button, nothing remembered, relative paths.
     */
    protected void initComponent() {
        this.nodeValue = null;
        this.selectFolders = false;
        this.showBrowseButton = true;
        this.rememberLastPath = false;
        this.selectAbsolutePath = false;
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the chosen path
     */
    @Override
    public Object getComponentData() {
        return nodeValue;
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }

    /**
     * Sets the path: shows it, stores it at the node and remembers it when configured so.
     */
    @Override
    public void setValue(Object value) {
        showValue(value);
        takeValue(value);
    }

    /**
     * Takes a path shown or typed: stores it at the node and remembers it when configured so.
     *
     * @param value the path
     */
    protected void takeValue(Object value) {
        nodeValue = value;
        if (hasNode()) {
            setNodeValue(value);
        }
        if (rememberLastPath && value != null) {
            setPreferenceValue(value.toString());
        }
        validateData();
    }

    /**
     * Keeps the path widget and takes the path as it is typed.
     */
    @Override
    public void setSwingComponent(JComponent component) {
        super.setSwingComponent(component);
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).getDocument().addDocumentListener(this);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        pathTyped();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        pathTyped();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        pathTyped();
    }

    private void pathTyped() {
        if (!refreshing) {
            takeValue(((JTextComponent) swingComponent).getText());
        }
    }

    @Override
    protected void showValue(Object value) {
        nodeValue = value;
        super.showValue(value);
    }

    /**
     * Loads the path from the node, or the remembered path when the component has no node.
     */
    @Override
    public void loadData() {
        if (hasNode()) {
            super.loadData();
        } else {
            if (rememberLastPath) {
                loadData(getPreferenceValue());
            }
            validateData();
        }
    }

    /**
     * Sets a path unless it is blank.
     *
     * @param value the path
     */
    protected void loadData(String value) {
        if (value != null && !value.trim().isEmpty()) {
            setValue(value);
        }
    }

    @Override
    public void clean() {
        nodeValue = null;
        super.clean();
    }

    /**
     * Browse opens a file dialog; any other action takes the typed path.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (refreshing) {
            return;
        }
        if (BROWSE_ACTION_COMMAND.equals(e.getActionCommand())) {
            browse();
        } else if (swingComponent instanceof JTextComponent) {
            setValue(((JTextComponent) swingComponent).getText());
        } else {
            super.actionPerformed(e);
        }
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        String current = getSelectedAbsolutePath();
        if (current != null && !current.isEmpty()) {
            chooser.setCurrentDirectory(new File(current));
        }
        chooser.setFileSelectionMode(selectFolders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (extensions.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
        }
        if (chooser.showOpenDialog(getWizardFrame()) == JFileChooser.APPROVE_OPTION) {
            setValue(selectAbsolutePath ? chooser.getSelectedFile().getAbsolutePath() : relativize(chooser.getSelectedFile()));
        }
    }

    private String relativize(File file) {
        try {
            if (configMapper != null && configMapper.getConfigResource() != null) {
                File base = configMapper.getConfigResource().getFile().getParentFile();
                return base.toPath().relativize(file.toPath()).toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.log(Level.FINE, "The path is kept absolute: ", e);
        }
        return file.getAbsolutePath();
    }

    /**
     * @return the chosen path, made absolute when it is relative; null when nothing is chosen
     */
    public String getSelectedAbsolutePath() {
        if (nodeValue == null || nodeValue.toString().trim().isEmpty()) {
            return null;
        }
        String path = nodeValue.toString();
        return new File(path).isAbsolute() ? path : AbsolutePathBuilder.getAbsolutePath(path);
    }

    /**
     * Remembers a path; the paths of a list are separated by U+0000, which the preferences store as a line feed.
     *
     * @param value the path to remember
     */
    protected void setPreferenceValue(String value) {
        pref.put(getPreferenceKey(), value.replace('\u0000', '\n'));
    }

    /**
     * @return the remembered path (a list separated by U+0000), or ""
     */
    protected String getPreferenceValue() {
        return pref.get(getPreferenceKey(), "").replace('\n', '\u0000');
    }

    private String getPreferenceKey() {
        String key = commandKey != null ? commandKey : xPath != null ? xPath : label;
        key = key == null || key.isEmpty() ? "lastPath" : key;
        return key.length() > Preferences.MAX_KEY_LENGTH ? key.substring(key.length() - Preferences.MAX_KEY_LENGTH) : key;
    }

    /**
     * @return whether folders are chosen
     */
    public boolean isSelectFolders() {
        return selectFolders;
    }

    /**
     * @param value whether folders are chosen rather than files
     */
    public void setSelectFolders(boolean value) {
        this.selectFolders = value;
    }

    /**
     * @return whether a Browse button is shown
     */
    public boolean isShowBrowseButton() {
        return showBrowseButton;
    }

    /**
     * @param value whether a Browse button is shown
     */
    public void setShowBrowseButton(boolean value) {
        this.showBrowseButton = value;
    }

    /**
     * @return whether the last path is remembered
     */
    public boolean isRememberLastPath() {
        return rememberLastPath;
    }

    /**
     * @param value whether the last path is remembered
     */
    public void setRememberLastPath(boolean value) {
        this.rememberLastPath = value;
    }

    /**
     * @return whether the absolute path is stored
     */
    public boolean isSelectAbsolutePath() {
        return selectAbsolutePath;
    }

    /**
     * @param value whether the absolute path is stored rather than the path relative to the application
     */
    public void setSelectAbsolutePath(boolean value) {
        this.selectAbsolutePath = value;
    }

    /**
     * @param extensionsCsv the comma-separated extensions of the files that can be chosen
     */
    public void setFileNameExtensionFilter(String extensionsCsv) {
        this.extensions = extensionsCsv == null || extensionsCsv.trim().isEmpty() ? new String[0]
                : extensionsCsv.trim().split("\\s*,\\s*");
    }
}
