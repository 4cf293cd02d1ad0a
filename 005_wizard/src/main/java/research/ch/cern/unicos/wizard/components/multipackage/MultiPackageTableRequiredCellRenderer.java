package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of a required package greyed: the package can not be unselected.
 */
public class MultiPackageTableRequiredCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -1790839547337811410L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setEnabled(false);
        return c;
    }
}
