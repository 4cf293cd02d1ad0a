package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table of a wizard panel; its value is the text of the first column of the selected rows.
 */
public abstract class Table extends Component {

    /** Action command of the Select All button. */
    public static final String SELECT_ALL_ACTION_COMMAND = "Select All";

    /**
     * @return the comma-joined texts of the first column of the selected rows, or null before the table exists
     */
    @Override
    public Object getComponentData() {
        return swingComponent instanceof JTable ? String.join(",", getSelectedText(0)) : null;
    }

    /**
     * Tables are not checked against the schema.
     */
    @Override
    public String getValidationResult(String value) {
        return "";
    }

    @Override
    protected void setValidationResult(String validationResult) {
        if (swingComponent != null && validationResult != null && !validationResult.isEmpty()) {
            swingComponent.setToolTipText(validationResult);
        }
    }

    /**
     * Select All selects every row; the table content is stored by the subclasses.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (SELECT_ALL_ACTION_COMMAND.equals(e.getActionCommand())) {
            selectAll();
        }
        validateData();
    }

    /**
     * Selects every row.
     */
    protected void selectAll() {
        ((JTable) swingComponent).selectAll();
    }

    /**
     * @param column a model column
     * @return the texts of the column in the selected rows
     */
    protected String[] getSelectedText(int column) {
        JTable table = (JTable) swingComponent;
        TableModel model = table.getModel();
        int[] rows = table.getSelectedRows();
        String[] texts = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            Object value = model.getValueAt(table.convertRowIndexToModel(rows[i]), column);
            texts[i] = value == null ? "" : value.toString();
        }
        return texts;
    }

    /**
     * @return whether the table has rows and all are selected
     */
    protected boolean areAllRowsSelected() {
        JTable table = (JTable) swingComponent;
        return table.getRowCount() > 0 && table.getSelectedRowCount() == table.getRowCount();
    }

    /**
     * Adds to the selection the rows whose column holds one of the texts.
     *
     * @param column a model column
     * @param texts the texts
     */
    protected void selectCellsWithText(int column, String... texts) {
        if (texts == null) {
            return;
        }
        List<String> wanted = Arrays.asList(texts);
        JTable table = (JTable) swingComponent;
        TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            Object value = model.getValueAt(row, column);
            if (value != null && wanted.contains(value.toString())) {
                int view = table.convertRowIndexToView(row);
                if (view >= 0) {
                    table.getSelectionModel().addSelectionInterval(view, view);
                }
            }
        }
    }
}
