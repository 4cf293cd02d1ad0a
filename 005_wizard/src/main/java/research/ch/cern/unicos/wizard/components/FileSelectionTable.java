package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import net.coderazzi.filters.gui.TableFilterHeader;

import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.parametershandling.PathParameter;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Table to select a subset of files located under a directory. It will be used
 * throughout the wizard to search and select different files in order to store
 * their path.
 *
 */
public class FileSelectionTable extends Table implements ListSelectionListener, MouseListener, ComponentListener {

	/**
	 * The filter header for the table.
	 */
	private TableFilterHeader filterHeader;

	/**
	 * List of base search paths.
	 */
	private List<String> basePathListParameter = new ArrayList<>();

	/**
	 * List of the URI for the base paths of the component.
	 */
	private final List<URI> baseFolderURIs = new ArrayList<>();

	/**
	 * The subfolders will be included on the listing or not. By default they are
	 * included.
	 */
	protected boolean includeSubfolders = true;

	/**
	 * Flag used for when the table is being regenerated.
	 */
	protected boolean reloadingData;

	/**
	 * Flag used to disable updating the XML file when selecting files on loadData
	 * method.
	 */
	protected boolean disableUpdate;

	/**
	 * The {@link Pattern} used to filter the files.
	 */
	protected String fileNameFilter;

	/**
	 * The {@link FileFilter} used by the list files method.
	 */
	protected FileFilter filter;

	/**
	 * Can manipulate the list of files.
	 */
	protected Function<List<File>, List<File>> fileManipulation = i -> i;

	/**
	 * A map that contains the selected rows in the table. The key is the model
	 * index, and the value is the view index. This map is used when applying
	 * filters to the table, so the selection is kept even if the filters are
	 * cleared.
	 */
	private final Map<Integer, Integer> selectedRowsCache = new ConcurrentHashMap<>();

	/**
	 * A flag that identifies whether the {@link #selectedRowsCache} can be cleared.
	 * The same selection is maintained when resize event occurs.
	 */
	private boolean canClearCache;

	/**
	 * Defines if the last modified column will be included in the table or not.
	 * False by default.
	 */
	private boolean includeLastModified;

	/**
	 * Defines if the table will allow the user to use filters for the columns or
	 * not. By default this features is disabled.
	 */
	private boolean includeFilters;

	/**
	 * Defines if all the files will be selected as default when creating the table
	 * or not. By default they are not selected.
	 */
	private boolean selectAllOnLoad;

	/**
	 * Defines if the table must check if the files actually exist in the file
	 * system or not.
	 */
	private boolean checkFileExistence = true;

	/**
	 * Defines if the filter ignores the case of the filter or not. By default it's
	 * case sensitive.
	 */
	private boolean caseSensitive = true;

	/**
	 * The default weight in the x-axis.
	 */
	private static final double DEFAULT_WEIGHT_X = 0.75;

	/**
	 * The default weight in the y-axis.
	 */
	private static final double DEFAULT_WEIGHT_Y = 1.0;

	/**
	 * The default insets for the file selection table component.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

	/**
	 * The logger that will be used by this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(FileSelectionTable.class.getName());

	/**
	 * Constructor that sets the default weights and insets for the component.
	 */
	public FileSelectionTable() {
		super();
		// weightx, weighty and swingComponentInsets are inherited layout fields. They are set
		// after super() so these values replace the parent's.
		this.weightx = DEFAULT_WEIGHT_X;
		this.weighty = DEFAULT_WEIGHT_Y;
		this.swingComponentInsets = DEFAULT_INSETS;
	}

	/**
	 * Obtains the listing of files deep in the file system, using as a root the
	 * base folder.
	 */
	@Override
	public void loadData() {

		JTable table = (JTable) swingComponent;
		table.removeAll();

		// Fill out the table
		FileSelectionModel model = (FileSelectionModel) ((JTable) swingComponent).getModel();

		List<File> fileListing = getBaseFolders().stream()
				.filter(baseFolder -> baseFolder != null && baseFolder.exists())
				.flatMap(baseFolder -> listFiles(baseFolder, filter).stream()).collect(Collectors.toList());

		// The manipulation runs on the combined listing of all base folders, and its result is
		// exactly what the model shows.
		model.setFiles(fileManipulation.apply(fileListing));

		if (filterHeader != null) {
			filterHeader.setEnabled(false);
		}

		if (filterHeader != null) {
			filterHeader.setEnabled(true);
		}

		// TableFilterHeader installs its own sorter, so the auto sorter is only needed without
		// filters.
		if (!includeFilters) {
			// Sorting will be enables when no filters are included, in case they are, it
			// will be set on the filter header.
			table.setAutoCreateRowSorter(true);
		}

		// Select the appropriate files (using the path information)
		synchronized (FileSelectionTable.class) {
			// During reloadData the saved on-screen selection is restored instead of the one from
			// the config. disableUpdate stops valueChanged from rewriting the XML for every row
			// selected one by one. A single updateSelectedFiles then writes the final state.
			if (!reloadingData) {
				disableUpdate = true;
				String[] selectedDevices = getSelectedDevicesFromConfig();
				selectDevices(selectedDevices);
				disableUpdate = false;
				updateSelectedFiles();
			}
		}

		// The header is created only once, so repeated loads do not register the component
		// listener twice. Case sensitivity is read only at this point, and later setCaseSensitive
		// calls do not change an existing header.
		if (includeFilters && filterHeader == null) {
			filterHeader = new TableFilterHeader(table);
			filterHeader.setFilterOnUpdates(true);
			filterHeader.setVisible(true);
			filterHeader.getParserModel().setIgnoreCase(!caseSensitive);

			table.addComponentListener(this);
		}

		// This runs after the config selection and replaces it. disableUpdate is already false
		// here, so valueChanged writes the full selection to the XML.
		if (selectAllOnLoad) {
			table.selectAll();
		}

		repaint();

		setDataValid(true);
	}

	/**
	 * Repaints the table.
	 */
	protected void repaint() {
		JTable table = (JTable) swingComponent;
		table.revalidate();
		table.repaint();
		table.getTableHeader().repaint();
	}

	/**
	 * If the list of files or have been added new ones to the folder, this method
	 * can be used to refresh the table.
	 */
	protected void reloadData() {

		// Warn that the data is being reloaded, so the updateSelectedFiles is not called
		reloadingData = true;

		// Save the previous selection
		String[] selectedFiles = getSelectedDevices();

		// Searches for the files again
		loadData();

		// Resets the selection index
		JTable table = (JTable) swingComponent;
		int rows = table.getModel().getRowCount();
		table.getSelectionModel().removeSelectionInterval(0, rows - 1);

		// Restores the saved selection
		selectDevices(selectedFiles);

		// Updates the selected files on the XML file
		updateSelectedFiles();

		JOptionPane.showMessageDialog(wizardFrame, "The table has been reloaded", "Information",
				JOptionPane.INFORMATION_MESSAGE);

		// The dialog is modal, so the flag stays set until it is dismissed.
		reloadingData = false;
	}

	/**
	 * Obtains the list of selected device, getting the files listed in the XML
	 * file. This method checks for the existence of the files in the file system, unless
	 * {@link #setCheckFileExistence(boolean)} disabled it. A
	 * subclass could override this method in order to change the location and way
	 * to obtain the list of devices to select.
	 *
	 * @return String array with the list of devices to select.
	 */
	protected String[] getSelectedDevicesFromConfig() {

		// Get the files from the XML mapper
		String[] selectedFiles = null;
		ParameterList parameterList = (ParameterList) Component.getConfigMapper().getNode(getXPath());
		if (parameterList != null) {
			List<String> existingFiles = new ArrayList<>();
			// Include the files from the configuration, if they exist (when their existence is checked).
			for (File baseFolder : getBaseFolders()) {
				List<Object> items = parameterList.getItems();
				for (Object o : items) {
					PathParameter param = (PathParameter) o;

					// Every config entry is tried against every base folder. With 2 base folders
					// and 3 entries, up to 6 candidate paths are produced, and those that exist
					// are all selected.
					File f = new File(baseFolder.getAbsolutePath() + File.separator + param.getValue());
					if (!checkFileExistence || f.exists()) {
						existingFiles.add(f.getAbsolutePath());
					}
				}
			}
			// The array stays null when the XPath node is missing; selectDevices treats null as
			// nothing to select.
			selectedFiles = existingFiles.toArray(new String[0]);
		}
		return selectedFiles;
	}

	/**
	 * Lists the files of a directory and fills out a selection of a specific part
	 * of the file system. This method checks recursively for the files in folders.
	 *
	 * @param folder
	 *            Directory where the files must be listed.
	 * @return The list of files included in the folder.
	 */
	protected List<File> listFiles(File folder) {

		List<File> fileList = new ArrayList<>();

		// Iterates through all the sub-directories and the files in this folder (none when it cannot be read).
		for (File f : Optional.ofNullable(folder.listFiles(filter)).orElse(new File[0])) {
			if (f.isFile()) {
				fileList.add(f);
			} else {
				// When the parameter says that we don't want to include the subfolders (the
				// default value is true), we don't include it.
				if (includeSubfolders) {
					fileList.addAll(listFiles(f));
				}
			}
		}

		return fileList;
	}

	/**
	 * Lists the files of a directory and fills out a selection of a specific part
	 * of the file system. This method checks recursively for the files in folders.
	 *
	 * @param folder
	 *            Directory where the files must be listed.
	 * @param filter
	 *            Filter to use.
	 * @return The list of files included in the folder.
	 */
	protected List<File> listFiles(File folder, FileFilter filter) {

		// A null filter falls back to the overload that uses the filter field.
		if (filter == null) {
			return listFiles(folder);
		}

		List<File> fileList = new ArrayList<>();

		// Iterates through all the sub-directories and the files in this folder (none when it cannot be read).
		for (File f : Optional.ofNullable(folder.listFiles(filter)).orElse(new File[0])) {
			if (f.isFile()) {
				fileList.add(f);
			} else {
				// When the parameter says that we don't want to include the subfolders (the
				// default value is true), we don't include it.
				if (includeSubfolders) {
					fileList.addAll(listFiles(f, filter));
				}
			}
		}

		return fileList;
	}

	/**
	 * Obtains the base folders, combining the file system and the base paths.
	 *
	 * @return List of base folders.
	 */
	protected List<File> getBaseFolders() {
		// baseFolderURIs is rebuilt here as a side effect of convertToFile, and relativize reads
		// it. getBaseFolders must therefore run before updateSelectedFiles writes paths.
		// Parameters that resolve to nothing are dropped silently.
		baseFolderURIs.clear();
		List<Optional<String>> baseFolderPaths = basePathListParameter.stream().map(this::resolveBasePathParameter)
				.collect(Collectors.toList());

		return baseFolderPaths.stream().filter(Optional::isPresent)
				.flatMap(f -> f.map(Stream::of).orElseGet(Stream::empty)).map(this::convertToFile)
				.collect(Collectors.toList());
	}

	/**
	 * Resolves and obtain a base folder path in string from. It can obtain an
	 * absolute path or a pointer to a XML file path (technical or application). If
	 * it cannot find the base path in the XML file it will return Optional.empty()
	 * 
	 * @param basePathParameter
	 *            the base path parameter
	 * @return an Optional with the folder path. If it cannot find the base path it
	 *         will return Optional.empty().
	 */
	private Optional<String> resolveBasePathParameter(String basePathParameter) {
		if (basePathParameter != null) {
			// Technical parameters are checked first. A name that exists in both is resolved as a
			// technical path.
			if (Component.getConfigMapper().doesTechnicalParameterExist(basePathParameter)) {
				return Optional.of(AbsolutePathBuilder.getTechnicalPathParameter(basePathParameter));
			} else if (Component.getConfigMapper().doesApplicationParameterExist(basePathParameter)) {
				return Optional.of(AbsolutePathBuilder.getApplicationPathParameter(basePathParameter));
			}
		}
		// A null parameter and an unknown name both give empty.
		return Optional.empty();
	}

	/**
	 * Converts a {@link String} object to a {@link File} object. Also generates the
	 * {@link File#getCanonicalFile()} to obtain the "real" {@link URI} of the
	 * {@link File} and adds it to the {@link #baseFolderURIs} list.
	 * 
	 * @param basePath
	 *            the {@link String} that contains the path to a base folder.
	 * @return the {@link File} object that has been created using the absolute path
	 *         obtained in basePath.
	 */
	private File convertToFile(String basePath) {
		File file = new File(basePath);

		try {
			// If canonicalization fails the folder is still listed, but it has no URI entry, so
			// its files are written with their full path instead of a relative one.
			baseFolderURIs.add(file.getCanonicalFile().toURI());
		} catch (IOException ioe) {
			LOGGER.log(Level.WARNING, "IO Exception getting the base folder: ", ioe);
		}
		return file;
	}

	/**
	 * On selection, updates the xml configuration file.
	 *
	 * @param e
	 *            Click event.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the user drags a selection are ignored, as are events fired
		// while loadData applies the config selection.
		if (e.getValueIsAdjusting() || disableUpdate) {
			return;
		}

		updateSelectedRowsCache();
		updateSelectedFiles();
	}

	/**
	 * Selects all rows and removes unselected ones from the selection cache.
	 */
	@Override
	protected void selectAll() {
		super.selectAll();
		removeUnselectedRows();
	}

	/**
	 * Updates the map {@link #selectedRowsCache} by adding or removing the current
	 * table selection. If the filters are not included it will return immediately
	 * since it's no need to update the cache. Otherwise, when a manual filter has
	 * been applied, the selection cannot be cached until the user input is
	 * finished. Furthermore, after a filter has been applied the filtered rows
	 * should be removed.
	 */
	private void updateSelectedRowsCache() {
		if (!includeFilters || filterHeader == null) {
			return;
		}
		
		JTable table = (JTable) swingComponent;

		if (table.getSelectionModel().getValueIsAdjusting()) {
			return;
		}

		// Check if table has filter applied
		boolean isFilteredView = table.getModel().getRowCount() != table.getRowCount();

		int[] selectedRows = table.getSelectedRows();

		// The cache is cleared only when all rows are visible and exactly one row is selected,
		// which is the case after a plain click. canClearCache is false until a resize with every
		// row visible has happened.
		if (canClearCache && !isFilteredView && selectedRows.length == 1) {
			selectedRowsCache.clear();
		}

		for (int viewRowIndex : selectedRows) {
			// Obtain the selected row
			int modelRowIndex = table.convertRowIndexToModel(viewRowIndex);
			selectedRowsCache.put(modelRowIndex, viewRowIndex);
		}

		if (isFilteredView) {
			removeUnselectedRows();
		}
	}

	/**
	 * Removes any visible but unselected rows from the {@link #selectedRowsCache}.
	 */
	private void removeUnselectedRows() {
		JTable table = (JTable) swingComponent;

		// Keep only filtered selected rows
		Set<Integer> modelIndices = selectedRowsCache.keySet();
		for (Integer modelRowIndex : modelIndices) {
			int viewIndex = table.convertRowIndexToView(modelRowIndex);
			// Rows hidden by the filter convert to -1 and are kept, so a selection survives being
			// filtered out and can be restored later. Removing keys while iterating is allowed on
			// a ConcurrentHashMap keySet.
			if (viewIndex >= 0 && !table.isRowSelected(viewIndex)) {
				selectedRowsCache.remove(modelRowIndex);
			}
		}
	}

	/**
	 * Updates the selected files in the XML file with the contents of the
	 * selection.
	 */
	protected void updateSelectedFiles() {

		// Get the XML node associated with this component
		ParameterList parameterList = (ParameterList) Component.getConfigMapper().getNode(getXPath());
		if (parameterList == null) {
			UABLogger.getLogger("UABLogger").log(Level.WARNING,
					"FileSelectionTable: The node with XPath '" + getXPath() + "' doesn't exist",
					UserReportGenerator.type.DATA);
			return;
		}

		// Add the selected files.
		FileSelectionModel model = (FileSelectionModel) ((JTable) swingComponent).getModel();
		// Clears the list

		parameterList.getItems().clear();

		for (int index : getSelectedFilesIndex()) {
			try {
				// The selected indices are view indices and must be converted, because sorting or
				// filtering reorders the rows.
				int modelIndex = ((JTable) swingComponent).convertRowIndexToModel(index);
				String name = (String) model.getValueAt(modelIndex, model.getColumnIndex("File Name"));
				String path = relativize((String) model.getValueAt(modelIndex, model.getColumnIndex("Path")));

				PathParameter pathParameter = new PathParameter();
				pathParameter.setName(name);
				pathParameter.setValue(path);
				parameterList.getItems().add(pathParameter);
			} catch (IOException | IndexOutOfBoundsException e) {
				LOGGER.log(Level.FINE, "Exception updating the selected files: ", e);
			}
		}
	}

	/**
	 * Relativizes the received path with the possible base folders. If the given
	 * path cannot be relativized with any base folder, it will be returned as it
	 * is.
	 * 
	 * @param path
	 *            the {@link String} path to relativize.
	 * @return either the {@link URI} of the relativized file (path) or the same
	 *         result when it can not be relativized.
	 * @throws IOException if there is an I/O error due to the {@link File#getCanonicalFile()} method.
	 */
	private String relativize(String path) throws IOException {
		URI pathURI = new File(path).getCanonicalFile().toURI();
		for (URI baseFolderURI : baseFolderURIs) {
			URI relativized = baseFolderURI.relativize(pathURI);

			// URI.relativize returns the target unchanged when the base is not a prefix of it, so
			// equality means "not under this base folder". For example, base file:/data/specs/ and
			// path file:/data/specs/a/b.xml give "a/b.xml". The first base folder that contains
			// the path wins.
			if (!relativized.equals(pathURI)) {
				return relativized.getPath();
			}
		}

		return path;
	}

	/**
	 * Obtains the index of the selected files.
	 *
	 * @return Selected files.
	 */
	protected int[] getSelectedFilesIndex() {
		return ((JTable) swingComponent).getSelectedRows();
	}

	/**
	 * Retrieves the selected files' full path from the name of the files.
	 *
	 * @return Array with the selected devices.
	 */
	protected String[] getSelectedDevices() {
		TableModel model = ((JTable) swingComponent).getModel();
		int[] selectedRows = ((JTable) swingComponent).getSelectedRows();
		String[] selectedFiles = new String[selectedRows.length];
		int i = 0;

		for (int selectionIndex = 0; selectionIndex < selectedRows.length; selectionIndex++) {
			try {
				int modelIndex = ((JTable) swingComponent).convertRowIndexToModel(selectedRows[selectionIndex]);
				// Column 1 is read here, and reloadData passes these values to selectDevices,
				// which matches on the "Path" column. Both must refer to the same column.
				selectedFiles[i++] = (String) model.getValueAt(modelIndex, 1);
			} catch (IndexOutOfBoundsException e) {
				LOGGER.log(Level.FINE, "Index out of bounds in getSelectedDevices: ", e);
			}
		}
		return selectedFiles;
	}

	/**
	 * Given a list of device names, it will tick them in the table.
	 *
	 * @param filePaths
	 *            File paths to select.
	 */
	protected void selectDevices(String... filePaths) {
		if (filePaths == null || filePaths.length == 0) {
			return;
		}
		// Get size
		AbstractTableModel model = (AbstractTableModel) ((JTable) swingComponent).getModel();
		int column = model.findColumn("Path");
		if (column < 0) {
			return;
		}
		JTable table = (JTable) swingComponent;
		int rows = table.getModel().getRowCount();
		table.getSelectionModel().removeSelectionInterval(0, rows - 1);
		ListSelectionModel selectionModel = ((JTable) swingComponent).getSelectionModel();

		// Search the selected files and tick them
		Set<String> filePathSet = new HashSet<>(Arrays.asList(filePaths));
		for (int row = 0; row < model.getRowCount(); row++) {
			String currentFile = (String) model.getValueAt(row, column);
			// Matching is exact string equality. The given paths must be in the same form as the
			// values of the "Path" column, because a relative or non-canonical spelling of the
			// same file will not match.
			if (filePathSet.contains(currentFile)) {
				int viewIndex = ((JTable) swingComponent).convertRowIndexToView(row);
				selectionModel.addSelectionInterval(viewIndex, viewIndex);
			}
		}
	}

	/**
	 * Specifies what must be done when clicking in the buttons.
	 *
	 * @param e
	 *            action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reloads the table
		if ("Reload Table".equals(e.getActionCommand())) {
			reloadData();
		} else if ("Edit Specs.".equals(e.getActionCommand())) {
			EditSpecsButton.editSpecsFile();
		} else {
			super.actionPerformed(e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * research.ch.cern.unicos.wizard.components.Component#accept(research.ch.cern.
	 * unicos.wizard.utilities.IRendererVisitor)
	 */
	@Override
	public void accept(IRendererVisitor visitor) throws ComponentRenderException {
		visitor.render(this);
	}

	/**
	 * Returns if the listing must include the files inside the subfolders.
	 *
	 * @return true if the subfolders are included or false otherwise
	 */
	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	/**
	 * Set if the listing must include the subfolders or not. By default the
	 * subfolders are included.
	 * 
	 * @param includeSubfolders
	 *            true if the subfolders must be included, false otherwise.
	 */
	public void setIncludeSubfolders(boolean includeSubfolders) {
		this.includeSubfolders = includeSubfolders;
	}

	/**
	 * Returns if the last modified column must be included or not.
	 * 
	 * @return true if they must be included or false otherwise
	 */
	public boolean isIncludeLastModified() {
		return includeLastModified;
	}

	/**
	 * Set if the last modified column must be included or not.
	 * 
	 * @param includeLastModified
	 *            true if the last modified column must be included or false
	 *            otherwise.
	 */
	public void setIncludeLastModified(boolean includeLastModified) {
		this.includeLastModified = includeLastModified;
	}

	/**
	 * Returns if the table will contain filters or not
	 * 
	 * @return true if the table contains filters or false otherwise
	 */
	public boolean isIncludeFilters() {
		return includeFilters;
	}

	/**
	 * Set if the table will contain filters.
	 * 
	 * @param includeFilters
	 *            true if the table must contain filters or false otherwise.
	 */
	public void setIncludeFilters(boolean includeFilters) {
		this.includeFilters = includeFilters;
	}

	/**
	 * Returns true if all the files will be selected on startup or false otherwise
	 * 
	 * @return true if all the files must be selected on load or false otherwise.
	 */
	public boolean isSelectAllOnLoad() {
		return selectAllOnLoad;
	}

	/**
	 * Set if all the files must be selected on load or not.
	 * 
	 * @param selectAllOnLoad
	 *            true if all the files must be selected on load or false otherwise.
	 */
	public void setSelectAllOnLoad(boolean selectAllOnLoad) {
		this.selectAllOnLoad = selectAllOnLoad;
	}

	/**
	 * Sets the base path parameter. The base path is obtained by using the
	 * parameter as an XPath or a path.
	 *
	 * @param basePathParameter
	 *            Path or XPath to obtain the base path parameter of the component.
	 */
	public void setBasePathParameter(String basePathParameter) {
		// This appends to the list rather than replacing earlier base paths.
		this.basePathListParameter.add(basePathParameter);
	}

	/**
	 * Set the list of base path parameter used for this table.
	 * 
	 * @param basePathListParameter
	 *            base path of the table
	 */
	public void setBasePathListParameter(List<String> basePathListParameter) {
		// The given list is stored as is, not copied. Later setBasePathParameter calls append to
		// the caller's list.
		this.basePathListParameter = basePathListParameter;
	}

	/**
	 * Returns the filter of the file table.
	 * 
	 * @return the {@link Pattern} filter used of the table.
	 */
	public String getFileNameFilter() {
		return fileNameFilter;
	}

	/**
	 * Sets the file name filter for the table
	 * 
	 * @param fileNameFilter
	 *            the {@link Pattern} to use to filter the listed files and
	 *            directories.
	 */
	public void setFileNameFilter(String fileNameFilter) {
		this.fileNameFilter = fileNameFilter;
		// The compiled FileFilter has to be refreshed together with the pattern string, otherwise
		// listFiles keeps using the old filter.
		setFilter(fileNameFilter);
	}
	
	/**
	 * Sets the filter to the {@link #filter} property.
	 * 
	 * @param fileNameFilter
	 *            the {@link Pattern} to use to filter the listed files and
	 *            directories.
	 */
	protected void setFilter(String fileNameFilter) {
		if (fileNameFilter == null) {
			filter = null;
		} else {
			filter = pathname -> {
				// Directories are always accepted so the recursion can reach nested files.
				// String.matches needs the whole name to match: "\\w+\\.xml" accepts "a.xml" but
				// not "a.xml.bak".
				if (pathname.isDirectory()) {
					return true;
				} else {
					return pathname.getName().matches(fileNameFilter);
				}
			};
		}
	}

	/**
	 * Returns the function used to manipulate the list of files.
	 * 
	 * @return the fileManipulation the function used to manipulate the list of
	 *         files.
	 */
	public Function<List<File>, List<File>> getFileManipulation() {
		return fileManipulation;
	}

	/**
	 * Set a {@link Function} to manipulate the list of files.
	 * 
	 * @param fileManipulation
	 *            the function to set
	 */
	public void setFileManipulation(Function<List<File>, List<File>> fileManipulation) {
		this.fileManipulation = fileManipulation;
	}

	/**
	 * Whenever a user double clicks in a row, it will open the file using the
	 * default system application.
	 * 
	 * @param e
	 *            the {@link MouseEvent}
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && swingComponent != null) {
			Point p = e.getPoint();
			JTable table = (JTable) swingComponent;
			int rowIndex = table.convertRowIndexToModel(table.rowAtPoint(p));

			FileSelectionModel tableModel = (FileSelectionModel) ((JTable) swingComponent).getModel();
			String filePath = (String) tableModel.getValueAt(rowIndex, tableModel.getColumnIndex("Path"));

			File file = new File(filePath);
			if (file.exists() && file.length() >= 0) {
				try {
					Desktop.getDesktop().open(file);
				} catch (IOException ioe) {
					LOGGER.log(Level.FINE, "IO Exception in mouseClicked method: ", ioe);
				}
			} else {
				JOptionPane.showMessageDialog(null,
						"The selected file doesn't exist in the file system: \n" + file.getAbsolutePath(),
						"File not found", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Mouse pressed on the table
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Not used
	}

	/**
	 * Mouse released on the table
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Not used
	}

	/**
	 * Mouse enters the table
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// Not used
	}

	/**
	 * Mouse exits the table
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// Not used
	}

	/**
	 * Check if a file must exist to be included on the table or not. By default, if
	 * a path has been included on the XML file and the file doesn't exist in the
	 * file system, it won't be included on the table.
	 * 
	 * @return true if the file must exist to be included on the table or false
	 *         otherwise.
	 */
	public boolean isCheckFileExistence() {
		return checkFileExistence;
	}

	/**
	 * If a file included on the XML file must exist to be included on the table or
	 * not. By default, if a path has been included on the XML file and the file
	 * doesn't exist in the file system, it won't be included on the table.
	 * 
	 * @param checkFileExistence
	 *            true if the file must exist to be included on the table or false
	 *            otherwise.
	 */
	public void setCheckFileExistence(boolean checkFileExistence) {
		this.checkFileExistence = checkFileExistence;
	}

	/**
	 * Returns if the filter is set to be case sensitive or not.
	 * 
	 * @return true if it's case sensitive, otherwise false.
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Sets if the filter should be case sensitive or not.
	 * 
	 * @param caseSensitive
	 *            true if the filter must be case sensitive, otherwise false.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * When the table is resized, all the visible rows are the same as the rows in
	 * the model and a table's selection could potentially have to be restored.
	 *
	 * @param e The {@link ComponentEvent} fired by the resize operation
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		if (!includeFilters || filterHeader == null) {
			return;
		}

		JTable table = (JTable) swingComponent;

		if (table.getRowCount() == table.getModel().getRowCount()) {
			// Restore the selected rows (all selected rows are visible after resizing)
			canClearCache = false;
			restoreSelection();
			canClearCache = true;
		} else {
			// Selection must be restored only for the filtered rows (so unselected rows
			// are removed from the cache)
			canClearCache = false;
			restoreSelection();
			removeUnselectedRows();
		}
	}

	/**
	 * Restores each selected row in the {@link #selectedRowsCache} to the table
	 * selection.
	 */
	private void restoreSelection() {
		// Restore all selected rows
		JTable table = (JTable) swingComponent;
		for (int modelRowIndex : selectedRowsCache.keySet()) {
			int viewIndex = table.convertRowIndexToView(modelRowIndex);
			// Hidden rows (-1) are skipped, as are rows that are already selected.
			if (viewIndex >= 0 && !table.isRowSelected(viewIndex)) {
				table.addRowSelectionInterval(viewIndex, viewIndex);
			}
		}
	}

	/**
	 * If the table is moved.
	 * 
	 * @param e
	 *            The ComponentEvent
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
		// Not used
	}

	/**
	 * If the table is shown.
	 * 
	 * @param e
	 *            The ComponentEvent
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		// Not used
	}

	/**
	 * If the table is hidden.
	 * 
	 * @param e
	 *            The ComponentEvent
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
		// Not used
	}
}
