/*
 * Table model over a list of packages, one per row, with four fixed columns: selection flag, name,
 * version and description. Selection and version edits are written straight into the row's Package
 * objects. As a result, getSelectedPackages returns those same objects carrying the edited flag
 * and version.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.resources.Package;

public class MultiPackageTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -8948361797417868743L;

    private static final String[] COLUMN_NAMES = { "Select", "Package", "Version", "Description" };
    /**
     * Boolean for the first column makes JTable use its default checkbox renderer and editor
     * there.
     */
    private static final Class<?>[] COLUMN_CLASSES = { Boolean.class, String.class, String.class, String.class };

    public static final int COLUMN_PACKAGE_SELECTED_INDEX = 0;

    public static final int COLUMN_PACKAGE_NAME_INDEX = 1;

    public static final int COLUMN_PACKAGE_VERSION_INDEX = 2;

    public static final int COLUMN_PACKAGE_DESCRIPTION_INDEX = 3;

    private List<Package> packages = new ArrayList<>();

    private Map<String, List<Package>> packageVersions = new HashMap<>();

    public MultiPackageTableModel() {
    }

    /**
     * Sorts the given list in place, so the natural ordering of Package sets the row order and the
     * caller's list is reordered too.
     */
    public void setPackages(List<Package> packages) {
        this.packages = packages;
        Collections.sort(this.packages);
    }

    public void setPackageVersions(Map<String, List<Package>> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public boolean isRequiredPackage(int rowIndex) {
        return packages.get(rowIndex).isRequired();
    }

    public String getColumnName(int col) {
        // Column indexes past the last name get an empty header instead of an array index error.
        if (col >= COLUMN_NAMES.length) {
            return "";
        }
        return COLUMN_NAMES[col];
    }

    public int getRowCount() {
        return this.packages.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case COLUMN_PACKAGE_SELECTED_INDEX:
            return this.packages.get(rowIndex).isSelected();
        case COLUMN_PACKAGE_NAME_INDEX:
            return this.packages.get(rowIndex).getName();
        case COLUMN_PACKAGE_VERSION_INDEX:
            return this.packages.get(rowIndex).getVersion();
        case COLUMN_PACKAGE_DESCRIPTION_INDEX:
            return this.packages.get(rowIndex).getDescription();
        default:
            return null;
        }
    }

    /**
     * Only the selection and version columns are stored; writes to any other column are ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case COLUMN_PACKAGE_SELECTED_INDEX:
            packages.get(rowIndex).setSelected((Boolean) aValue);
            break;
        case COLUMN_PACKAGE_VERSION_INDEX:
            packages.get(rowIndex).setVersion((String) aValue);
            break;
        }
    }

    public Class getColumnClass(int columnIndex) {
        return COLUMN_CLASSES[columnIndex];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The checkbox is editable only on rows not marked required, so required rows keep the
        // selection they were given. The version column is editable on every row.
        return (columnIndex == COLUMN_PACKAGE_SELECTED_INDEX && !packages.get(rowIndex).isRequired()) || columnIndex == COLUMN_PACKAGE_VERSION_INDEX;
    }

    public List<Package> getSelectedPackages() {

        // Returns the row objects themselves in row order, so later changes to them also show in
        // the table.
        List<Package> selectedPackages = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).isSelected()) {
                selectedPackages.add(packages.get(i));
            }
        }
        return selectedPackages;
    }

    public void setSelectedPackages(List<Package> selectedPackages) {

        for (Package p : packages) {
            // Matching uses the list's contains, so Package equality decides which rows become
            // selected. Every other row is cleared.
            p.setSelected(selectedPackages.contains(p));
        }
    }
}
