/*
 * Lets the user drag one row of a JTable to a new position within that same table.
 * createTransferable records the model index of the selected row when the drag starts. canImport
 * accepts only drops onto the same table and shows a matching cursor. importData reads the index
 * back, asks the table's model to reorder and selects the moved row. The model must be a
 * FileSelectionModel, because importData casts it.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Moves a row of a file table by drag and drop.
 */
public class TableRowTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 3281093539716436384L;

    private static final Logger LOGGER = Logger.getLogger(TableRowTransferHandler.class.getName());

    /**
     * Private flavor carrying only an Integer row index; isDataFlavorSupported accepts no other
     * flavor.
     */
    private final DataFlavor rowFlavor = new DataFlavor(Integer.class, "Integer Row Index");

    private final JTable table;

    /**
     * @param table the table whose rows are moved
     */
    public TableRowTransferHandler(JTable table) {
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Converted to a model index so a sorted view still moves the right row.
        final Integer row = table.convertRowIndexToModel(table.getSelectedRow());
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { rowFlavor };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return rowFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return row;
            }
        };
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // Drops from other components, pastes and other flavors are refused.
        boolean ok = support.getComponent() == table && support.isDrop() && support.isDataFlavorSupported(rowFlavor);
        table.setCursor(ok ? java.awt.dnd.DragSource.DefaultMoveDrop : java.awt.dnd.DragSource.DefaultMoveNoDrop);
        return ok;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JTable.DropLocation drop = (JTable.DropLocation) support.getDropLocation();
        int to = drop.getRow();
        int max = table.getModel().getRowCount();
        // A drop row outside 0..rowCount is treated as a drop after the last row.
        if (to < 0 || to > max) {
            to = max;
        }
        try {
            int from = (Integer) support.getTransferable().getTransferData(rowFlavor);
            // Dropping a row onto its own index, or a drag with index -1, changes nothing and
            // returns false.
            if (from != -1 && from != to) {
                ((FileSelectionModel) table.getModel()).reorder(from, to);
                // A row moved down sits one place above the drop point after reordering. Moving
                // row 1 to drop point 4 selects row 3, while moving row 4 to drop point 1 selects
                // row 1.
                int row = to > from ? to - 1 : to;
                table.getSelectionModel().setSelectionInterval(row, row);
                return true;
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.log(Level.WARNING, "The row can not be moved: ", e);
        }
        return false;
    }

    @Override
    protected void exportDone(JComponent c, Transferable t, int action) {
        // Restores the cursor that canImport changed during the drag.
        table.setCursor(java.awt.Cursor.getDefaultCursor());
    }
}
