/*
 * Renders a LogicFileTable as a JTable over a LogicFileTableModel, placed through the shared table
 * helper of ATableRenderer.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.LogicFileTableModel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link LogicFileTable} renderer
 * 
 */
public class LogicFileTableRenderer extends ATableRenderer implements IComponentRenderer<LogicFileTable> {

    @Override
    public void render(WizardGroupPanel panel, LogicFileTable component) {
        // Each render builds a fresh model, so two rendered tables never share rows.
        JTable table = new JTable(new LogicFileTableModel());
        addTableComponentToPanel(panel, component, table, false, false);
    }
}
