package research.ch.cern.unicos.wizard.components;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.accessibility.Accessible;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboPopup;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.models.LRUComboBoxModel;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

public class ApplicationLocationFileChooser extends FileChooser implements ItemListener {

    private static final int INITIAL_PATH_LENGTH = 9;
    private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(4, 0, 4, 0);
    private static final int DEFAULT_NUM_PATHS = 60;

    protected int rememberNumPaths;

    /**
     * Creates an ApplicationLocationFileChooser.
     * 
     */
    public ApplicationLocationFileChooser() {
        super();
        this.init();
        this.pref = Preferences.userNodeForPackage(this.getClass());
    }

    /**
     * Creates an ApplicationLocationFileChooser.
     * 
     * @param pathName Preference
     */
    public ApplicationLocationFileChooser(String pathName) {
        super();
        this.init();
        this.pref = Preferences.userRoot().node(pathName);
    }

    /**
     * @return the rememberNumPaths
     */
    public int getRememberNumPaths() {
        return rememberNumPaths;
    }

    /**
     * @param rememberNumPaths the rememberNumPaths to set
     */
    public void setRememberNumPaths(int rememberNumPaths) {
        this.rememberNumPaths = rememberNumPaths;
    }

    private void init() {
        super.initComponent();
        this.rememberNumPaths = DEFAULT_NUM_PATHS;
        this.rememberLastPath = true;
        this.selectAbsolutePath = true;
        super.setSelectFolders(true);
        super.setShowBrowseButton(true);
        super.setSwingComponentInsets(DEFAULT_COMPONENT_INSETS);
    }

    @Override
    public void setShowBrowseButton(boolean value) {
        // must be always true
    }

    @Override
    public void setSelectFolders(boolean value) {
        // must be always true
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    @Override
    public boolean isRememberLastPath() {
        return rememberLastPath;
    }

    @Override
    public void setRememberLastPath(boolean rememberLastPath) {
        // must be always true
    }

    @Override
    public void setSelectAbsolutePath(boolean value) {
        // must be always true
    }

    @Override
    public void setFileNameExtensionFilter(String extensions) {
    }

    @Override
    public void setValue(Object value) {
        JComboBox<String> combo = (JComboBox<String>) this.swingComponent;
        LRUComboBoxModel<String> model = (LRUComboBoxModel<String>) combo.getModel();
        String[] paths = value.toString().split("\u0000");
        if (paths.length == 1) {
            model.insertElementAtIfNotExists(paths[0], 0);
        } else {
            for (String path : paths) {
                model.addElementIfNotExists(path);
            }
        }
        model.removeExcessElements(rememberNumPaths);
        if (paths.length > 0) {
            model.setSelectedItem(paths[0]);
            combo.setToolTipText(paths[0]);
            this.savePaths();
        }
        validateData();
    }

    protected void savePaths() {
        StringBuilder sb = new StringBuilder();
        JComboBox<String> combo = (JComboBox<String>) this.swingComponent;
        if (combo.getModel().getSize() > 0) {
            sb.append(combo.getItemAt(0));
            this.nodeValue = combo.getItemAt(0);
            for (int i = 1; i < combo.getItemCount(); i++) {
                sb.append('\u0000').append(combo.getItemAt(i));
            }
            this.setPreferenceValue(sb.toString());
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        if (this.swingComponent != null) {
            ((JComboBox<?>) this.swingComponent).addActionListener(listener);
        }
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {}

    @Override
    public void setSwingComponent(JComponent component) {
        this.swingComponent = component;
        JComboBox<String> combo = (JComboBox<String>) this.swingComponent;
        combo.setModel(new LRUComboBoxModel<String>());
        String lastPath = this.getPreferenceValue();
        this.loadData(lastPath);
        combo.setRenderer(new MyComboBoxRenderer(combo));
        if (!StringUtils.isBlank(lastPath)) {
            combo.setSelectedIndex(0);
            if (AWizard.getWizardManager().getWizardModel() instanceof GenerationModel) {
                AWizard.getWizardManager().getWizardModel().setApplicationPath((String) combo.getSelectedItem());
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            JComboBox<String> combo = (JComboBox<String>) this.swingComponent;
            combo.setToolTipText(combo.getSelectedItem().toString());
            this.savePaths();
            this.validateData();
        }
    }

    @Override
    public void addItemListener(ItemListener listener) {
        if (this.swingComponent != null) {
            JComboBox<String> combo = (JComboBox<String>) this.swingComponent;
            combo.addItemListener(listener);
        }
    }

    @Override
    public void removeItemListener(ItemListener listener) {
        if (this.swingComponent != null) {
            ((JComboBox<?>) this.swingComponent).removeItemListener(listener);
        }
    }

    class MyComboBoxRenderer extends DefaultListCellRenderer {

        /** SVUID
         * 
         */
        private static final long serialVersionUID = 930912837487075552L;

        private final JComboBox<String> combo;

        /**
         * @param combo
         */
        public MyComboBoxRenderer(JComboBox<String> combo) {
            super();
            this.combo = combo;
        }

        @Override
        public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            double componentWidth = getScrollPaneWritableSize(this.combo);
            String sValue = value == null ? "" : value.toString();
            FontMetrics metrics = this.combo.getFontMetrics(this.combo.getFont());
            int stringWidth = metrics.stringWidth(sValue);
            if (componentWidth > 0 && stringWidth > componentWidth) {
                sValue = this.getDisplayPath(componentWidth, sValue, metrics);
            }

            JComponent comp = (JComponent) super.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
            if (-1 < index) {
                list.setToolTipText(value.toString());
            }
            return comp;
        }

        private String getDisplayPath(double componentWidth, String path, FontMetrics metrics) {
            int i = 1;
            int currentWidth;
            // Keep the beginning of the path, then fill the remaining width with its end
            String initialString = path.substring(0, Math.min(INITIAL_PATH_LENGTH, path.length())) + " ... ";
            int initialStringWidth = metrics.stringWidth(initialString);
            do {
                i++;
                currentWidth = initialStringWidth + metrics.stringWidth(path.substring(path.length() - i));
            } while (currentWidth < componentWidth);
            return initialString + path.substring(path.length() - i + 1);

        }

    }

    private double getScrollPaneWritableSize(JComboBox<?> combo) {
        int children = combo.getUI().getAccessibleChildrenCount(combo);
        for (int i = 0; i < children; i++) {
            Accessible accessible = combo.getUI().getAccessibleChild(combo, i);
            if (accessible instanceof BasicComboPopup) {
                JList<?> list = ((BasicComboPopup) accessible).getList();
                JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
                Rectangle r = scrollPane.getVisibleRect();
                if (r.getWidth() == 0.0) {
                    return combo.getSize().getWidth() - 30;
                }
                JScrollBar verticalScroll = scrollPane.getVerticalScrollBar();
                return r.getWidth() - verticalScroll.getSize().getWidth() - 10;
            }
        }

        return combo.getSize().getWidth() - 30;
    }
}
