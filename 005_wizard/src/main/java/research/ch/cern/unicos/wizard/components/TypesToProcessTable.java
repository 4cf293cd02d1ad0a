/*
 * Shows one row per child node of the component's configuration node, with the child's name and a
 * check box for its value, and writes each check box change straight back to that child node.
 * loadData clears the rows, walks the children through configMapper, fills three parallel lists,
 * installs the model on the JTable and fires a full refresh. The anonymous model reads those lists
 * directly. setValueAt stores an edit in the list and, outside panel rendering, in the child's
 * configuration node.
 */
package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.Pointer;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Table of the parameters under the node of the component (one per device type) with a check box telling whether
 * the type is processed; a change is stored at once.
 */
public class TypesToProcessTable extends Table {

    /**
     * Row i is held at index i of names, paths and values together, so every add or clear must
     * touch all three lists.
     */
    private final List<String> names = new ArrayList<>();

    private final List<String> paths = new ArrayList<>();

    private final List<Boolean> values = new ArrayList<>();

    private final AbstractTableModel model = new AbstractTableModel() {

        private static final long serialVersionUID = -3362416046813592913L;

        @Override
        public int getRowCount() {
            return names.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Type" : "Process";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the Process column can be edited, and only while the component is enabled.
            return column == 1 && isEnabled();
        }

        @Override
        public Object getValueAt(int row, int column) {
            return column == 0 ? names.get(row) : values.get(row);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Any value whose text is not "true", ignoring case, becomes false, so a null cell
            // value is stored as false.
            Boolean process = Boolean.valueOf(String.valueOf(value));
            values.set(row, process);
            // While panels are being rendered, the edit only changes the table and the
            // configuration node is left as it is.
            if (!isRenderingPanels()) {
                configMapper.setNodeValue(paths.get(row), process);
            }
            fireTableCellUpdated(row, column);
        }
    };

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Lists the parameters under the node of the component.
     */
    @Override
    public void loadData() {
        // Clearing first keeps a repeated load from adding the same rows twice.
        clean();
        if (hasNode()) {
            Iterator<Pointer> pointers = configMapper.iteratePointers(xPath + "/*");
            while (pointers.hasNext()) {
                Pointer pointer = pointers.next();
                JXPathContext parameter = JXPathContext.newContext(pointer.getValue());
                // Lenient mode makes a missing "name" return null instead of throwing.
                parameter.setLenient(true);
                Object name = parameter.getValue("name");
                // A child without a name gets no row, and its path and value are not stored.
                if (name == null) {
                    continue;
                }
                names.add(name.toString());
                paths.add(pointer.asPath());
                // A value of "True" gives true, while a missing or unreadable value becomes null,
                // then the text "null", then false.
                values.add(Boolean.valueOf(String.valueOf(getValue(parameter))));
            }
        }
        // The model is installed only when the swing component is a JTable, but the refresh below
        // is fired either way.
        if (swingComponent instanceof JTable) {
            ((JTable) swingComponent).setModel(model);
        }
        model.fireTableDataChanged();
        validateData();
    }

    /**
     * Returns null when JXPath cannot evaluate "value", so that row starts unchecked instead of
     * stopping the load.
     */
    private static Object getValue(JXPathContext parameter) {
        try {
            return parameter.getValue("value");
        } catch (JXPathException e) {
            return null;
        }
    }

    @Override
    public void clean() {
        names.clear();
        paths.clear();
        values.clear();
        // The refresh empties the shown table as soon as the lists are cleared.
        model.fireTableDataChanged();
    }
}
