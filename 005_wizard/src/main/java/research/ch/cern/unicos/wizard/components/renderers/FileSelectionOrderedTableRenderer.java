/*
 * Builds a Swing table for a FileSelectionOrderedTable whose rows the user can reorder by
 * dragging, then places it on the wizard panel. The base class helper creates the table, and this
 * renderer adds row dragging, insert-style dropping and a TableRowTransferHandler on top of it. It
 * then collects the buttons the component asks for.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import research.ch.cern.unicos.wizard.components.FileSelectionOrderedTable;
import research.ch.cern.unicos.wizard.components.TableRowTransferHandler;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link FileSelectionOrderedTable} renderer
 * 
 */
public class FileSelectionOrderedTableRenderer extends AFileSelectionTableRenderer implements IComponentRenderer<FileSelectionOrderedTable> {


    @Override
    public void render(WizardGroupPanel panel, FileSelectionOrderedTable component) {
        JTable table = renderFileSelectionTable(component);
        table.setDragEnabled(true);
        // Multi-interval mode lets disjoint rows be picked; otherwise only one contiguous run of
        // rows can be selected.
        table.setSelectionMode(component.isMultiIntervalSelectionEnabled() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // INSERT_ROWS makes a drop land between two rows rather than onto one.
        table.setDropMode(DropMode.INSERT_ROWS);
        table.setTransferHandler(new TableRowTransferHandler(table));

        List<JButton> buttons = new ArrayList<>();
        // Reload Table is added whenever buttons are enabled; Import Sources also needs the hide
        // flag to be false.
        if (component.isIncludeButtons()) {
            buttons.add(getTableButton(component, "Reload Table", "Reload Table", "F5", "F5"));
            if (!component.isHideImportSourcesButton()) {
                buttons.add(getTableButton(component, "Import Sources..", "Import Sources..", "alt f", "ALT+F"));
            }
        }
        // When no button was made, an empty array is passed.
        addTableComponentToPanel(panel, component, table, component.isIncludeSelectAll(), false, buttons.toArray(new JButton[0]));
    }
}
