package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.dependencytree.DependencyTree;
import research.ch.cern.unicos.utilities.dependencytree.DependencyTreeException;
import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Class to display device information from the PCO master tree.
 */
public class MasterObjectTable extends Table implements ListSelectionListener {

  // Variables
  /**
   * @uml.property name="dependencyTree" multiplicity="(1 1)"
   */
  private static IDependencyTree dependencyTree;
  /**
   * @uml.property name="logicFileTable" multiplicity="(1 1)"
   */
  private LogicFileTable logicFileTable;
  private String pluginId;
  /**
   * Static, so one load runs at a time across all instances, and the tree it builds is the one
   * every instance reads.
   */
  private static Thread loadingThread;
  private boolean createBlSections;
  private boolean allRowsSelected;

  private static final double DEFAULT_WEIGHT_X = 0.20;
  private static final double DEFAULT_WEIGHT_Y = 2.0;
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(5, 5, 5, 5);
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(3, 5, 3, 5);
  
  private static final Logger LOGGER = Logger.getLogger(MasterObjectTable.class.getName());
  

  // Constructors

  /**
   * Constructor that sets the default weights and insets.
   */
  public MasterObjectTable() {
    super();
    weightx = DEFAULT_WEIGHT_X;
    weighty = DEFAULT_WEIGHT_Y;
    labelInsets = DEFAULT_LABEL_INSETS;
    swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * @return the dependencyTree
   * @uml.property name="dependencyTree"
   */
  public static IDependencyTree getDependencyTree() {
    // Block until a running load finishes so callers get the tree from the latest load; if the
    // wait is interrupted, the tree is returned as it stands.
    if (null != loadingThread && !loadingThread.getState().equals(Thread.State.TERMINATED)) {
      try {
        loadingThread.join();
      } catch (InterruptedException e) {
        LOGGER.log(Level.FINE, "Interrupted exception loading the dependency tree: ", e);
      }
    }
    return dependencyTree;
  }

  /**
   * @param tree the dependencyTree to set
   * @uml.property name="dependencyTree"
   */
  public static void setDependencyTree(IDependencyTree tree) {
    MasterObjectTable.dependencyTree = tree;
  }

  /**
   * @param table the logicFileTable to set
   * @uml.property name="logicFileTable"
   */
  public void setLogicFileTable(LogicFileTable table) {
    this.logicFileTable = table;
  }

  /**
   * @return the logicFileTable
   * @uml.property name="logicFileTable"
   */
  public LogicFileTable getLogicFileTable() {
    return logicFileTable;
  }

  /**
   * @param id the pluginId to set
   * @uml.property name="pluginId"
   */
  public void setPluginId(String id) {
    this.pluginId = id;
  }

  /**
   * @return the pluginId
   * @uml.property name="pluginId"
   */
  public String getPluginId() {
    return pluginId;
  }

  /**
   * @return the createBlSections
   * @uml.property name="createBlSections"
   */
  public boolean isCreateBlSections() {
    return createBlSections;
  }

  /**
   * @param createBlSections the createBlSections to set
   * @uml.property name="createBlSections"
   */
  public void setCreateBlSections(boolean createBlSections) {
    this.createBlSections = createBlSections;
  }

  /**
   * Creates the dependency tree for the current plugin.
   * 
   * @throws DependencyTreeException if there is any problem while creating the
   *           dependency tree
   */
  private void createDependencyTree() throws DependencyTreeException {
    // Each load replaces the shared tree and starts with no sections selected.
    dependencyTree = new DependencyTree(pluginId, this.createBlSections);
    dependencyTree.setSelectedSections(false);
  }

  /**
   * Loads the available data.
   */
  @Override
  public void loadData() {
    // Load the component properties
    XMLConfigMapper theXMLConfigMapper = getConfigMapper();

    String specsFile = theXMLConfigMapper
          .getApplicationParameter("GeneralData:InstancesConfigurationFileName");
    // Without an instances file name there is nothing to load, and the table keeps its current
    // content.
    if (StringUtils.isEmpty(specsFile) || StringUtils.isBlank(specsFile)) {
      return;
    }

    // Capture the selection now, because the queued update clears the table before refilling it.
    String[] selectedDevices = getSelectedText(0);

    // When every row was selected, the reload selects all new rows, not just the rows whose names
    // match.
    allRowsSelected = areAllRowsSelected();

    // Stop and wait for any earlier load first so that only one task rebuilds the shared static
    // tree and refills the table; an interrupted task that is still in its sleep exits without
    // queuing its table update.
    if (null != loadingThread && !loadingThread.getState().equals(Thread.State.TERMINATED)) {
      try {
        loadingThread.interrupt();
        loadingThread.join();
      } catch (InterruptedException e) {
        LOGGER.log(Level.FINE, "Interrupted exception in loadData: ", e);
      }
    }

    logicFileTable
                  .setGenerationOutputPath(AbsolutePathBuilder
                                                              .getTechnicalPathParameter(pluginId
                                                                                         + ":OutputParameters:OutputFolder"));

    createLoadingDataThread(new LoadDataTask(selectedDevices));
  }

  private static void createLoadingDataThread(LoadDataTask task) {
    loadingThread = new Thread(task, "MasterObjectTable");
    loadingThread.start();
  }

  /**
   * Task responsible for loading the data to the screen.
   */
  class LoadDataTask implements Runnable {

    private final String[] selectedDevices;
    private static final int THREAD_SLEEP_TIME = 10;

    LoadDataTask(String... selectedDevices) {
      this.selectedDevices = selectedDevices;
    }

    @Override
    public void run() {
      try {
        createDependencyTree();

        List<Device> deviceVector = dependencyTree.getPCODependencies();
        // The sleep lets an interrupt from a newer load end this task before it queues a table
        // update.
        Thread.sleep(THREAD_SLEEP_TIME);
        // The table and its selection are changed on the event dispatch thread
        SwingUtilities.invokeLater(() -> {
          if (null != logicFileTable) {
            // The side table's state is saved before clean() empties it and restored after the new
            // devices are set.
            logicFileTable.saveTableState();
          }
          clean();
          MasterObjectTableModel model = (MasterObjectTableModel) ((JTable) swingComponent).getModel();
          model.setDeviceVector(deviceVector);
          if (null != logicFileTable) {
            logicFileTable.setDeviceVector(deviceVector);
          }

          ((JTable) swingComponent).setAutoCreateRowSorter(true);
          ((JTable) swingComponent).revalidate();

          int rows = model.getRowCount();
          // unselect all the rows
          ((JTable) swingComponent).getSelectionModel().removeSelectionInterval(0, rows - 1);

          // select the rows that were previously selected
          if (allRowsSelected) {
            selectAll();
          } else {
            selectCellsWithText(0, selectedDevices);
          }

          if (null != logicFileTable) {
            logicFileTable.restoreTableState();
          }
        });
      } catch (InterruptedException e) {
        // Restore the interrupt flag; the task ends without touching the table.
        Thread.currentThread().interrupt();
      } catch (DependencyTreeException e) {
        // The failure goes to both the user report and the log, and the table keeps its previous
        // content.
        UABLogger.getLogger("UABLogger").log(Level.SEVERE, e.getMessage(), UserReportGenerator.type.DATA);
        LOGGER.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  /**
   * Cleans the contents of the table.
   */
  @Override
  public void clean() {
    if (swingComponent == null) {
      return;
    }
    MasterObjectTableModel model = (MasterObjectTableModel) ((JTable) swingComponent).getModel();
    model.setDeviceVector(null);
    ((JTable) swingComponent).revalidate();
    int rows = model.getRowCount();
    // unselect all the rows
    ((JTable) swingComponent).getSelectionModel().removeSelectionInterval(0, rows - 1);
    if (logicFileTable != null) {
      logicFileTable.cleanDeviceVector();
      logicFileTable.cleanSelectedDevices();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the "Refresh" command reloads; all other commands are handled by Table.
    if ("Refresh".equals(e.getActionCommand())) {
      loadData();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Passes the list of selected devices in the table to the side editor.
   */
  private void setSelectedDevices() {
    if (null == logicFileTable) {
      return;
    }
    // The auto-created row sorter can reorder rows, so view indices are mapped to model indices,
    // then sorted ascending, before being passed on.
    int[] selectedIndices = ((JTable) swingComponent).getSelectedRows();
    // Convert the row indices from the view to the model.
    int[] modelIndices = new int[selectedIndices.length];
    for (int i = 0; i < selectedIndices.length; i++) {
      modelIndices[i] = ((JTable) swingComponent).convertRowIndexToModel(selectedIndices[i]);
    }
    Arrays.sort(modelIndices);
    logicFileTable.setSelectedDevices(modelIndices);
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Only the final selection is forwarded, not each intermediate change while the user is still
    // selecting.
    if (e.getValueIsAdjusting()) {
      return;
    }

    this.setSelectedDevices();
  }

  /**
   * Method used for (not) selecting the sections.
   * 
   * @param value the value accepted
   */
  public void setSelectedSections(boolean value) {
    // Does nothing until a load has created the tree.
    if (dependencyTree != null) {
      dependencyTree.setSelectedSections(value);
    }
  }

 
}
