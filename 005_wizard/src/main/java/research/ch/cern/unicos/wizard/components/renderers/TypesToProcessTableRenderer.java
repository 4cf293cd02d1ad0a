package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.TypesToProcessTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link TypesToProcessTable} renderer: the types with a "Process" check box each.
 * 
 */
public class TypesToProcessTableRenderer extends ATableRenderer implements IComponentRenderer<TypesToProcessTable> {

    @Override
    public void render(WizardGroupPanel panel, TypesToProcessTable component) {
        JTable table = new JTable();
        addTableComponentToPanel(panel, component, table, false, false);
        // Installs the model of the types
        component.loadData();
    }
}
