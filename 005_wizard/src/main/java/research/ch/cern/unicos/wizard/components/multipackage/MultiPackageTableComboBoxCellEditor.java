/*
 * Cell editor for the version column. Each time editing starts, it builds a fresh combo box filled
 * with one package's versions, in the order of the list given at construction, and remembers the
 * chosen version. The combo's renderer and model both receive a version-to-deprecated map.
 * getCellEditorValue returns the last chosen version, which JTable then passes to the model's
 * setValueAt.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.stream.Collectors;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.components.models.NotificationComboBoxModel;
import research.ch.cern.unicos.wizard.components.renderers.swing.DeprecatedResourcesComboBoxRenderer;

/**
 * Define a combo box to select packages versions.
 *
 */
public class MultiPackageTableComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private static final long serialVersionUID = -1428329954639903325L;

    /**
     * Every version of one package name, in the ascending order MultiPackageTable passes in.
     */
    private final List<Package> items;

    private JComboBox<String> comboBox;

    /**
     * The version being edited: it starts as the cell value and follows the user's combo choices.
     */
    private String selectedItem;

    public MultiPackageTableComboBoxCellEditor(List<Package> items) {
        this.items = items;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        if (value instanceof String) {
            this.selectedItem = (String) value;
        }

        // A new combo is built for every edit, so items and listeners from earlier edits do not
        // pile up on it.
        initializeComboBox();

        for (int count = 0; count < items.size(); ++count) {
            comboBox.insertItemAt(items.get(count).getVersion(), count);
        }

        comboBox.setSelectedItem(selectedItem);

        // The listener is added after the initial selection is set, so only later selections reach
        // actionPerformed.
        comboBox.addActionListener(this);
        return comboBox;
    }

    private void initializeComboBox() {
        Map<String, Boolean> deprecatedResources = items.stream().collect(Collectors.toMap(Package::getVersion, Package::isDeprecated));

        comboBox = new JComboBox<>();
        comboBox.setRenderer(new DeprecatedResourcesComboBoxRenderer(deprecatedResources));
        comboBox.setModel(new NotificationComboBoxModel<>("Sub-package deprecation.", "Selected sub-package version is deprecated, please install latest compatible version.",
                deprecatedResources));
    }

    public void actionPerformed(ActionEvent event) {
        JComboBox combo = (JComboBox) event.getSource();
        this.selectedItem = (String) combo.getSelectedItem();
    }

    public Object getCellEditorValue() {
        return selectedItem;
    }

    /**
     * Builds the combo first if no edit has happened yet, because the font metrics come from it.
     * Returns 0 when the item list is empty.
     */
    public int getMaxItemWidth() {
        if (comboBox == null) {
            initializeComboBox();
        }
        FontMetrics metrics = this.comboBox.getFontMetrics(this.comboBox.getFont());
        OptionalInt opt = this.items.stream().mapToInt(item -> metrics.stringWidth(item.getVersion())).max();
        return opt.isPresent() ? opt.getAsInt() : 0;
    }
}
