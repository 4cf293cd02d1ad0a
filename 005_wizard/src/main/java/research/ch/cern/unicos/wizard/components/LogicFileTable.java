package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Table of the sections of the devices selected in the master object table; the selected sections are generated
 * and a double click opens the logic file of a section.
 */
public class LogicFileTable extends Table implements ListSelectionListener {

    private static final Logger LOGGER = Logger.getLogger(LogicFileTable.class.getName());

    private String generationOutputPath;

    /**
     * Empty until saved, so a restore before any save selects nothing.
     */
    private String[] savedSelection = new String[0];

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Keeps the table, listens to its selection and opens a logic file on double click.
     */
    @Override
    public void setSwingComponent(JComponent component) {
        super.setSwingComponent(component);
        // The widget must be a JTable; any other component throws ClassCastException here.
        JTable table = (JTable) component;
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row; only a double click on a row opens a
                // file.
                if (e.getClickCount() == 2 && row >= 0) {
                    // View rows can be sorted or filtered, so they are mapped to model rows first.
                    openLogicFile(table.convertRowIndexToModel(row));
                }
            }
        });
    }

    private LogicFileTableModel getModel() {
        return (LogicFileTableModel) ((JTable) swingComponent).getModel();
    }

    /**
     * @param path the folder of the generated logic files
     */
    public void setGenerationOutputPath(String path) {
        this.generationOutputPath = path;
    }

    /**
     * Remembers the selected sections before the table is reloaded.
     */
    public void saveTableState() {
        savedSelection = getSelectedText(LogicFileTableModel.SECTION_NAME_COLUMN);
    }

    /**
     * Selects again the sections remembered by {@link #saveTableState()}.
     */
    public void restoreTableState() {
        selectCellsWithText(LogicFileTableModel.SECTION_NAME_COLUMN, savedSelection);
    }

    /**
     * @param devices the devices whose sections can be shown
     */
    public void setDeviceVector(List<Device> devices) {
        getModel().setDeviceVector(devices);
        getModel().fireTableDataChanged();
    }

    /**
     * Removes every device.
     */
    public void cleanDeviceVector() {
        getModel().cleanDeviceVector();
        getModel().fireTableDataChanged();
    }

    /**
     * Shows no section.
     */
    public void cleanSelectedDevices() {
        getModel().cleanSelectedDevices();
        getModel().fireTableDataChanged();
    }

    /**
     * @param rows the model rows of the devices whose sections are shown
     */
    public void setSelectedDevices(int... rows) {
        getModel().setSelectedDevices(rows);
        getModel().fireTableDataChanged();
    }

    /**
     * @param filter the section types shown
     */
    public void setFilter(Set<String> filter) {
        // Reloading the table data clears the JTable selection. Sections are saved by name before
        // the filter change and selected again after it, so those still shown stay selected.
        saveTableState();
        getModel().setFilter(filter);
        getModel().fireTableDataChanged();
        restoreTableState();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is dragged; only the final selection is
        // passed on.
        if (e.getValueIsAdjusting()) {
            return;
        }
        JTable table = (JTable) swingComponent;
        int[] rows = table.getSelectedRows();
        // Maps view rows to model rows in place, so the model gets its own indices.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = table.convertRowIndexToModel(rows[i]);
        }
        getModel().setSectionsToGenerate(rows);
    }

    private void openLogicFile(int row) {
        String path = getModel().getLogicFileFullPath(row);
        // A section without a logic file opens nothing.
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        // A relative path is resolved against the generation output folder; without that folder it
        // stays relative to the working directory.
        if (!file.isAbsolute() && generationOutputPath != null) {
            file = new File(generationOutputPath, path);
        }
        try {
            // Desktop.open fails when no application is associated, the file does not exist, or
            // the platform lacks the action. Each case is logged, so a double click never throws
            // into the UI.
            Desktop.getDesktop().open(file);
        } catch (IOException | IllegalArgumentException | UnsupportedOperationException e) {
            LOGGER.log(Level.WARNING, "The logic file can't be opened: " + file, e);
        }
    }
}
