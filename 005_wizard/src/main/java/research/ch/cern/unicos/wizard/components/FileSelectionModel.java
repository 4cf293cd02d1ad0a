package research.ch.cern.unicos.wizard.components;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a list of files: name, path and, optionally, the last modification date.
 */
public class FileSelectionModel extends AbstractTableModel {

    private static final long serialVersionUID = 6313640318829536614L;

    private final List<String> columns;

    private final boolean keepNonExistingFiles;

    private final List<File> files = new ArrayList<>();

    /**
     * Creates the model.
     *
     * @param includeLastModified whether a "Last Modified" column is shown
     * @param keepNonExistingFiles whether files missing on disk are kept
     */
    public FileSelectionModel(boolean includeLastModified, boolean keepNonExistingFiles) {
        this.columns = includeLastModified ? Arrays.asList("File Name", "Path", "Last Modified") : Arrays.asList("File Name", "Path");
        this.keepNonExistingFiles = keepNonExistingFiles;
    }

    /**
     * @param list the files shown
     */
    public void setFiles(List<File> list) {
        files.clear();
        for (File f : list) {
            if (keepNonExistingFiles || f.exists()) {
                files.add(f);
            }
        }
        fireTableDataChanged();
    }

    /**
     * @param name a column name
     * @return the index of the column, or -1
     */
    public int getColumnIndex(String name) {
        return columns.indexOf(name);
    }

    /**
     * Moves a row.
     *
     * @param fromRow the row moved
     * @param toRow the row it is inserted before (may be the row count)
     */
    public void reorder(int fromRow, int toRow) {
        File moved = files.remove(fromRow);
        files.add(toRow > fromRow ? toRow - 1 : toRow, moved);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return files.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 2 ? Date.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        File f = files.get(row);
        switch (column) {
        case 0:
            return f.getName();
        case 1:
            return f.getAbsolutePath();
        default:
            return new Date(f.lastModified());
        }
    }
}
