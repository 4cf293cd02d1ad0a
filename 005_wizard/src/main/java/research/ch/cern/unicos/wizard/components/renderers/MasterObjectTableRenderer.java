/*
 * Renders a MasterObjectTable as a sortable JTable over a MasterObjectTableModel. The component
 * hears row selection changes, and the table is placed with an extra Refresh table button.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTableModel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link MasterObjectTable} renderer
 * 
 */
public class MasterObjectTableRenderer extends ATableRenderer implements IComponentRenderer<MasterObjectTable> {

    @Override
    public void render(WizardGroupPanel panel, MasterObjectTable component) {
        JTable table = new JTable(new MasterObjectTableModel());
        // With sorting on, the selection model works in view order, so the selected rows the
        // component hears about follow the sorted display.
        table.setAutoCreateRowSorter(true);
        table.getSelectionModel().addListSelectionListener(component);
        // The Refresh button comes from getTableButton, built from the Refresh and F5 strings, and
        // goes in after the two false flags.
        addTableComponentToPanel(panel, component, table, false, false, getTableButton(component, "Refresh", "Refresh", "F5", "F5"));
    }
}
