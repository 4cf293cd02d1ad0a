package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Check boxes of section types; the checked types are the sections shown in the logic file table.
 */
public class LogicFileFilter extends CheckBoxList {

    private LogicFileTable logicFileTable;

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the filtered table
     */
    public LogicFileTable getLogicFileTable() {
        return logicFileTable;
    }

    /**
     * @param table the filtered table
     */
    public void setLogicFileTable(LogicFileTable table) {
        this.logicFileTable = table;
    }

    /**
     * Applies the checked types to the table.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        applyFilter();
        super.actionPerformed(e);
    }

    /**
     * Applies the checked types to the table.
     */
    @Override
    public void loadData() {
        super.loadData();
        applyFilter();
    }

    private void applyFilter() {
        Object data = getComponentData();
        if (logicFileTable == null || data == null || logicFileTable.getSwingComponent() == null) {
            return;
        }
        Set<String> filter = new HashSet<>(Arrays.asList(data.toString().split(",")));
        filter.remove("");
        logicFileTable.setFilter(filter);
    }
}
