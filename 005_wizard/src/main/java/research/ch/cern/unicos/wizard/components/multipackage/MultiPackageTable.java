/*
 * Shows one row per package name at its highest version and lets each row's version be changed
 * through its own combo box editor. setPackages groups the input by name and hands cloned newest
 * versions to the model, and the full version lists to the model and the editors. It then builds
 * one editor per model row, in row order. getCellEditor picks the editor by model row index, so
 * comboBoxEditors must be rebuilt whenever the model's rows change. Required rows use a separate
 * renderer on every column except the selection checkbox.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.Package;

public class MultiPackageTable extends JTable {

    private static final long serialVersionUID = 1044886162553975761L;

    private static final Logger LOGGER = Logger.getLogger(MultiPackageTable.class.getName());

    private final MultiPackageTableRequiredCellRenderer multiPackageTableRequiredCellRenderer = new MultiPackageTableRequiredCellRenderer();
    private final MultiPackageTableComboBoxCellRenderer multiPackageTableComboBoxCellRenderer = new MultiPackageTableComboBoxCellRenderer();

    private List<MultiPackageTableComboBoxCellEditor> comboBoxEditors;

    public MultiPackageTable(MultiPackageTableModel model) {
        super(model);

        // Auto resize is off, so the preferred widths set below are kept instead of being
        // stretched to fit the viewport.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);

        getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_SELECTED_INDEX).setPreferredWidth(50);
        getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_NAME_INDEX).setPreferredWidth(150);
        getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX).setPreferredWidth(100);
        getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_DESCRIPTION_INDEX).setPreferredWidth(202);

        getTableHeader().setReorderingAllowed(false);
    }

    public void setPackages(List<Package> packages) {

        // The renderer gets every package, not only the newest ones, so its deprecation flags
        // cover all versions.
        multiPackageTableComboBoxCellRenderer.setPackages(packages);

        // Get packages versions in an ascending order and organized into groups.
        Map<String, List<Package>> packageVersions = packages.stream()
                .sorted((p1, p2) -> new ArtifactVersionComparator().compare(p1.getVersion(), p2.getVersion()))
                .collect(Collectors.groupingBy(Package::getName));

        // The stream is sorted before grouping, and groupingBy keeps encounter order, so each
        // name's list is ascending and its last entry is the highest version. For example, a name
        // with three versions gives a list of three, and index 2 is kept.
        List<Package> filteredPackages = new ArrayList<>();

        // Save the highest version.
        for (Map.Entry<String, List<Package>> entry : packageVersions.entrySet()) {
            try {
                List<Package> versions = entry.getValue();
                // Cloning lets an edit in the version column change the row object without
                // changing the packages held in packageVersions. If cloning throws, the failure is
                // logged and that name gets no row.
                filteredPackages.add(versions.get(versions.size() - 1).clone());
            } catch (CloneNotSupportedException e) {
                LOGGER.log(Level.WARNING, "Clone operation not supported", e);
            }
        }

        ((MultiPackageTableModel) getModel()).setPackages(filteredPackages);
        ((MultiPackageTableModel) getModel()).setPackageVersions(packageVersions);

        // Built after the model has sorted its rows, and reads each name back from the model, so
        // editor i belongs to model row i.
        comboBoxEditors = new ArrayList<>();
        for (int i = 0; i < this.getModel().getRowCount(); i++) {
            String packageName = (String) this.getModel().getValueAt(i, MultiPackageTableModel.COLUMN_PACKAGE_NAME_INDEX);
            comboBoxEditors.add(new MultiPackageTableComboBoxCellEditor(packageVersions.get(packageName)));
        }

        OptionalInt maxValueWidth = comboBoxEditors.stream().mapToInt(combo -> combo.getMaxItemWidth()).max();
        if (maxValueWidth.isPresent()) {
            int columnWidth = getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX).getWidth();
            // Only widens the column. For example, a longest version of 120 pixels gives 150,
            // which replaces a current width of 100. A column already 150 pixels or wider is left
            // alone.
            if (columnWidth < maxValueWidth.getAsInt() + 30) {
                getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX).setPreferredWidth(maxValueWidth.getAsInt() + 30);
            }
        }
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Converts view indexes to model indexes, because comboBoxEditors follows model row order.
        int rowModel = convertRowIndexToModel(row);
        int colModel = convertColumnIndexToModel(column);

        if (colModel == MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX) {
            return comboBoxEditors.get(rowModel);
        }

        return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        int colModel = convertColumnIndexToModel(column);

        // The required renderer is checked first, so on required rows it also wins over the
        // version combo renderer.
        if (colModel != MultiPackageTableModel.COLUMN_PACKAGE_SELECTED_INDEX && ((MultiPackageTableModel) getModel()).isRequiredPackage(row)) {
            // disable checkbox render on required packages.
            return multiPackageTableRequiredCellRenderer;
        }
        else if (colModel == MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX) {
            return multiPackageTableComboBoxCellRenderer;
        }
        int rowModel = convertRowIndexToModel(row);
        return super.getCellRenderer(rowModel, colModel);
    }
}
