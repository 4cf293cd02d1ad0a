package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import research.ch.cern.unicos.wizard.components.FileSelectionModel;
import research.ch.cern.unicos.wizard.components.FileSelectionTable;

/**
 * {@link FileSelectionTable}, {@link FileSelectionOrderedTable} renderer logic.
 * 
 */
public abstract class AFileSelectionTableRenderer extends ATableRenderer {

    /**
     * Renders the table and its configuration
     * 
     * @param component Source component of the {@link FileSelectionTable}
     * @return Rendered {@link JTable}
     */
    protected JTable renderFileSelectionTable(FileSelectionTable component) {
        TableModel tableModel = new FileSelectionModel(component.isIncludeLastModified(), !component.isCheckFileExistence());
        JTable table = new JTableWithTooltipText(tableModel);
        table.setAutoCreateRowSorter(true);
        table.setFillsViewportHeight(false);
        table.getColumnModel().setColumnMargin(3);
        table.getSelectionModel().addListSelectionListener(component);
        table.addMouseListener(component);
        return table;
    }

    /**
     * JTable showing the text of the hovered cell as tooltip
     * 
     * 
     */
    static class JTableWithTooltipText extends JTable {

        private static final long serialVersionUID = -3907073077249087879L;

        /**
         * Constructor
         * 
         * @param tableModel Table model
         */
        JTableWithTooltipText(TableModel tableModel) {
            super(tableModel);
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            String tip = "";
            Point p = e.getPoint();
            int rowIndex = rowAtPoint(p);
            int colIndex = columnAtPoint(p);

            Object textObj = getValueAt(rowIndex, colIndex);
            if (textObj != null) {
                tip = textObj.toString();
            }
            return tip;
        }
    }
}
