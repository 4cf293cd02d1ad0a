/*
 * Renders a version cell as a one-item combo box that shows the cell's value, drawn through a
 * DeprecatedResourcesComboBoxRenderer given a version-to-deprecated map. One instance is shared by
 * every cell it draws.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.components.renderers.swing.DeprecatedResourcesComboBoxRenderer;

public class MultiPackageTableComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {

    private static final long serialVersionUID = -5305097707980830745L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value keeps the item left over from the previously drawn cell.
        if (value != null) {
            removeAllItems();
            addItem((String) value);
        }
        return this;
    }

    public void setPackages(List<Package> packages) {
        // Versions shared by several packages are merged with logical AND. For example, if one
        // package at 1.2 is deprecated and another at 1.2 is not, 1.2 maps to false.
        Map<String, Boolean> deprecatedResources = packages.stream().collect(Collectors.toMap(Package::getVersion, Package::isDeprecated, Boolean::logicalAnd));
        this.setRenderer(new DeprecatedResourcesComboBoxRenderer(deprecatedResources));
    }
}
