/*
 * Adds a file selection table to the panel with a Select All button and two buttons whose
 * shortcuts work anywhere in the window.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.FileSelectionTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link FileSelectionTable} renderer
 * 
 */
public class FileSelectionTableRenderer extends AFileSelectionTableRenderer implements IComponentRenderer<FileSelectionTable> {

    @Override
    public void render(WizardGroupPanel panel, FileSelectionTable component) {
        JTable table = renderFileSelectionTable(component);
        // Unselect All is left out, and F5 and Alt+E press the Reload Table and Edit Specs.
        // buttons.
        addTableComponentToPanel(panel, component, table, true, false, getTableButton(component, "Reload Table", "Reload Table", "F5", "F5"),
                getTableButton(component, "Edit Specs.", "Edit Specs.", "alt e", "ALT+E"));
    }
}
