package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.utilities.dependencytree.Section;

/**
 * Class responsible for storing the data of the central table and filter the
 * results. The sections of the selected devices (and of their dependent
 * devices) are shown when their description matches the applied filter.
 */
public class LogicFileTableModel extends AbstractTableModel {

  /**
   * Value used for the compatibility of the serialised class across versions.
   */
  private static final long serialVersionUID = -6165577198748085041L;

  /**
   * List that keeps all devices in memory.
   */
  private static List<Device> deviceVector = new ArrayList<>();

  /**
   * Stores the indexes of the selected devices in the device table.
   */
  private int[] selectedDevices = new int[0];
  /**
   * Filters the sections by their description.
   */
  private Set<String> filter = new HashSet<>();
  /**
   * The number of rows in the table.
   */
  private int rowCount;

  /**
   * Column names of the logic file columns.
   */
  public static final String[] COLUMN_NAMES = { "Section", "Type",
                                                "Master", "Logic File" };

  /**
   * Position of the SectionName column.
   */
  public static final int SECTION_NAME_COLUMN = 0;
  /**
   * Position of the SectionDescription column.
   */
  public static final int SECTION_DESCRIPTION_COLUMN = 1;
  /**
   * Position of the MasterDeviceName column.
   */
  public static final int MASTER_DEVICE_NAME_COLUMN = 2;
  /**
   * Position of the LogicFileName column.
   */
  public static final int LOGIC_FILE_NAME_COLUMN = 3;

  /**
   * Logger of the class.
   */
  private static final Logger LOGGER = Logger.getLogger(LogicFileTableModel.class.getName());

  /**
   * Used to set the device vector of the table.
   * 
   * @param vec the device vector
   */
  public void setDeviceVector(List<Device> vec) {
    synchronized (LogicFileTableModel.class) {
      deviceVector.clear();
      deviceVector.addAll(vec);
      this.selectedDevices = new int[0];
      calculateRowCount();
    }
  }

  /**
   * Used to reset the device vector.
   */
  public void cleanDeviceVector() {
    synchronized (LogicFileTableModel.class) {
      deviceVector.clear();
      this.selectedDevices = new int[0];
      calculateRowCount();
    }
  }
  
  @Override
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  /**
   * Calculates the row count. It has to iterate through all devices beneath (if
   * complex) and check if they exist in the applied filter.
   */
  protected void calculateRowCount() {
    if (this.selectedDevices.length == 0 || deviceVector.isEmpty()) {
      this.rowCount = 0;
      return;
    }

    getFilteredSectionAtPosition(-1);
  }

  /**
   * Checks if a section is defined in the filter.
   * 
   * @param section the section
   * @return <code>true</code> if the section is defined in the filter,
   *         <code>false</code> otherwise
   */
  private boolean isSectionInFilter(Section section) {
    String[] description = section.getDescription().split(":");
    return this.filter.contains(description[0].trim())
           || (description.length == 2 && this.filter.contains(description[1].trim()));
  }

  @Override
  public String getColumnName(int col) {
    if (col < 0 || col >= COLUMN_NAMES.length) {
      return "";
    }
    return COLUMN_NAMES[col];
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (this.selectedDevices.length == 0 || deviceVector.isEmpty() || rowIndex >= getRowCount()
        || columnIndex >= getColumnCount()) {
      return null;
    }

    SectionSearchResult searchResult = getFilteredSectionAtPosition(rowIndex);
    if (searchResult == null || searchResult.getDevice() == null
          || searchResult.getSection() == null) {
      return null;
    }
    
    return getValueAt(columnIndex, searchResult.getDevice(), searchResult.getSection(),
                      searchResult.isDependentDevice());
  }

  /**
   * Looks for the filtered section shown at the given row. When no row matches
   * (e.g. for a negative index), the row count is updated with the number of
   * filtered sections.
   * 
   * @param rowIndex the row index
   * @return the section found, or <code>null</code> if none
   */
  private SectionSearchResult getFilteredSectionAtPosition(int rowIndex) {
    int tempRowCount = -1;

    for (int i : this.selectedDevices) {
      try {
        Device device = deviceVector.get(i);
        Iterator<Section> sectionIterator = device.getSections().iterator();
        while (sectionIterator.hasNext()) {
          Section section = sectionIterator.next();

          if (!isSectionInFilter(section)) {
            continue;
          }

          if (++tempRowCount == rowIndex) {
            return new SectionSearchResult(device, false, section);
          }
        }
        

        List<Device> dependentDeviceVector = device.getDependentDevices();
        for (int k = 0; k < dependentDeviceVector.size(); k++) {
          Iterator<Section> dependentIterator = dependentDeviceVector.get(k).getDependentSections().iterator();
          while (dependentIterator.hasNext()) {
            Section section = dependentIterator.next();

            if (!isSectionInFilter(section)) {
              continue;
            }

            if (++tempRowCount == rowIndex) {
              return new SectionSearchResult(dependentDeviceVector.get(k), true,
                                             section);
            }
          }
        }
      } catch (IndexOutOfBoundsException e) {
        LOGGER.log(Level.FINE, "Index out of bounds.", e);
        this.rowCount = 0;
        return null;
      }      
    }

    this.rowCount = tempRowCount + 1;
    return null;
  }
  
  private String getValueAt(int columnIndex, Device device, Section section,
                            boolean isDependentSection) {
    switch (columnIndex) {
      case SECTION_NAME_COLUMN:
        return section.getFullSectionName();
      case SECTION_DESCRIPTION_COLUMN:
        return section.getDescription();
      case MASTER_DEVICE_NAME_COLUMN:
        return getMasterDeviceName(device, isDependentSection);
      case LOGIC_FILE_NAME_COLUMN:
        return getLogicFileName(section);
      default:
        return null;
    }
  }
  
  private String getMasterDeviceName(Device device, boolean isDependentSection) {
    if (!isDependentSection) {
      return device.getDeviceName();
    } else if (device.getMasterDevice() != null) {
      return device.getMasterDevice().getDeviceName();
    } else {
      return "";
    }
  }

  private String getLogicFileName(Section section) {
    String logicFile = section.getUserLogicFileName();
    if (logicFile != null && !"".equals(logicFile)) {
      return logicFile;
    }
    logicFile = section.getStandardLogicFileName();
    if (logicFile != null && !"".equals(logicFile)) {
      return logicFile;
    }
    logicFile = section.getMainLogicFile();
    return logicFile;
  }
  
  private String getLogicFilePath(Section section) {
    String logicFile = section.getUserLogicFilePath();
    if (logicFile != null && !"".equals(logicFile)) {
      return logicFile;
    }
    logicFile = section.getStandardLogicFilePath();
    if (logicFile != null && !"".equals(logicFile)) {
      return logicFile;
    }
    logicFile = section.getFilePath();
    return logicFile;
  }

  /**
   * Used to retrieve the full logic file path of the specified row.
   * 
   * @param rowIndex the row index
   * @return the full logic file path
   */
  public String getLogicFileFullPath(int rowIndex) {
    String rowValue = "";

    if (this.selectedDevices.length == 0 || deviceVector.isEmpty() || rowIndex >= getRowCount()) {
      return rowValue;
    }

    SectionSearchResult searchResult = getFilteredSectionAtPosition(rowIndex);
    if (searchResult == null) {
      return rowValue;
    }

    return getLogicFilePath(searchResult.getSection());
  }

  /**
   * Used to set the indexes of the selected devices in the device table.
   * 
   * @param selectedRows the int array that has the indexes of the selected
   *          devices
   */
  public void setSelectedDevices(int... selectedRows) {
    if (selectedRows == null) {
      this.cleanSelectedDevices();
    } else {
      this.selectedDevices = selectedRows.clone();
      this.calculateRowCount();
    }
  }

  /**
   * Used to reset the selected devices and the table composition.
   */
  public void cleanSelectedDevices() {
    this.selectedDevices = new int[0];
    this.calculateRowCount();
  }

  /**
   * Sets the filter to be used.
   * 
   * @param aFilter filter to be set
   */
  public void setFilter(Set<String> aFilter) {
    this.filter = aFilter;
    calculateRowCount();
  }

  /**
   * Set the sections to be generated. It unselects all the sections that were
   * previously set to be generated.
   * 
   * @param selectedRows the set of rows to be selected
   */
  public void setSectionsToGenerate(int... selectedRows) {
    unselectAllDeviceSections();

    if (selectedRows == null || selectedRows.length == 0) {
      return;
    }
    
    Arrays.sort(selectedRows);

    int count = 0;
    int rowIndex = selectedRows[0];
    // Loop through all the selected rows
    while (count < selectedRows.length) {

      SectionSearchResult searchResult = getFilteredSectionAtPosition(rowIndex);
      if (searchResult == null) {
        break;
      }
      Section section = searchResult.getSection();

      // set as selected the corresponding section
      section.setGenerateSection(true);

      // get another row to select or stop
      if (++count >= selectedRows.length) {
        break;
      } else {
        rowIndex = selectedRows[count];
      }
    }
  }

  /**
   * Unselects the sections of the specified master object. It calls recursively
   * this method if nested slave sections exist.
   * 
   * @param device the object with the sections
   */
  private void unselectDeviceSections(Device device) {
    List<Section> sections = device.getSections();
    // Loop through all sections to unselect them
    for (int j = 0; j < sections.size(); j++) {
      sections.get(j).setGenerateSection(false);
    }

    sections = device.getDependentSections();
    // Loop through all dependent sections to unselect them
    for (int j = 0; j < sections.size(); j++) {
      sections.get(j).setGenerateSection(false);
    }

    List<Device> dependVec = device.getDependentDevices();

    for (int j = 0; j < dependVec.size(); j++) {
      unselectDeviceSections(dependVec.get(j));
    }
  }

  /**
   * Unselects all master devices.
   */
  private void unselectAllDeviceSections() {

    if (deviceVector.isEmpty()) {
      return;
    }

    for (int i = 0; i < deviceVector.size(); i++) {
      unselectDeviceSections(deviceVector.get(i));
    }
  }
  
  private static class SectionSearchResult {
    
    private final Device device;
    private final boolean isDependent;
    private final Section section;
    
    SectionSearchResult(Device device, boolean isDependent, Section section) {
      this.device = device;
      this.isDependent = isDependent;
      this.section = section;
    }
    
    Device getDevice() {
      return this.device;
    }
    
    boolean isDependentDevice() {
      return this.isDependent;
    }

    Section getSection() {
      return this.section;
    }
    
  }
}
