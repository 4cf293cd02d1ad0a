/*
 * Table model that lists devices in two columns, name then type, from its own private list.
 * setDeviceVector replaces the contents and fires a data-changed event so that attached tables
 * redraw.
 */
package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.utilities.dependencytree.Device;

/**
 * Table model of the master devices: name and type.
 */
public class MasterObjectTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -2871650496262380145L;

    private static final String[] COLUMN_NAMES = { "Name", "Type" };

    private final List<Device> devices = new ArrayList<>();

    /**
     * @param devices the devices shown; null for none
     */
    public void setDeviceVector(List<Device> devices) {
        // The rows are copied into this model's own list, so later changes to the caller's list
        // show only after another call; null empties the table.
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return devices.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Device device = devices.get(row);
        // Any column other than 0 yields the type.
        return column == 0 ? device.getDeviceName() : device.getDeviceType();
    }
}
