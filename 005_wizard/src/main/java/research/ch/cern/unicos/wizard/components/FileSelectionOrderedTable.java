package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.commons.jxpath.Pointer;
import org.codehaus.plexus.util.FileUtils;

import research.ch.cern.unicos.parametershandling.PathParameter;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * This component uses the ordering and contents of the XML file to render the
 * table.
 * 
 */
public class FileSelectionOrderedTable extends FileSelectionTable {
	/**
	 * The UABLogger.
	 */
	private static final UABLogger UABLOGGER = UABLogger.getLogger();

	/**
	 * The Java Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(FileSelectionOrderedTable.class.getName());

	/**
	 * Defines if the component includes the buttons.
	 */
	private boolean includeButtons = true;

	/**
	 * Defines if the component includes the option to select all files.
	 */
	private boolean includeSelectAll;

	/**
	 * Defines if the component can select discontinuous intervals.
	 */
	private boolean multiIntervalSelectionEnabled;

	/**
	 * Defines if the option to import files from outside the application should be
	 * hidden.
	 */
	private boolean hideImportSourcesButton;

	/**
	 * Operation when one of the buttons on this component has been clicked.
	 * 
	 * @see research.ch.cern.unicos.wizard.components.FileSelectionTable#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("Import Sources..".equals(e.getActionCommand())) {
			importFiles();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Opens a {@link JFileChooser} to select the files to import from another
	 * location.
	 */
	private void importFiles() {
		String applicationFolder = "";

		try {
			applicationFolder = configMapper.getConfigResource().getFile().getParent();
		} catch (IOException e) {
			String message = "IO Exception getting the location of the UnicosApplication.xml: " + e.getMessage();
			LOGGER.log(Level.WARNING, message, e);
		}

		JFileChooser fileChooser = new JFileChooser(applicationFolder);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		if (JFileChooser.APPROVE_OPTION != fileChooser.showDialog(wizardFrame, "Import")) {
			return;
		}

		createBaseFolders();

		boolean importErrors = false;

		for (File baseFolder : getBaseFolders()) {
			URI baseFolderUri = baseFolder.toURI();

			File[] files = fileChooser.getSelectedFiles();
			for (File file : files) {
				URI fileUri = file.toURI();
				URI relativeUri = baseFolderUri.relativize(fileUri);
				String fileName = file.getName();

				if (relativeUri.equals(fileUri)
						|| (!includeSubfolders && !baseFolder.getAbsolutePath().equals(file.getParent()))) {
					try {
						FileUtils.copyFileToDirectory(file, baseFolder);
					} catch (IOException e) {
						String message = "Exception copying the file '" + fileName + "' to the directory: "
								+ baseFolder.getAbsolutePath();
						UABLOGGER.log(Level.SEVERE, message);
						LOGGER.log(Level.SEVERE, message, e);
						importErrors = true;
						continue;
					}

					String message = "The file '" + fileName + "' has been imported to the directory: "
							+ baseFolder.getAbsolutePath();
					UABLOGGER.log(Level.WARNING, message);

				} else {
					String message = "The file '" + fileName + "' is already located in the directory: "
							+ baseFolder.getAbsolutePath();
					UABLOGGER.log(Level.WARNING, message);
				}
			}
		}

		if (!importErrors) {
			reloadData();
		} else {
			JOptionPane.showMessageDialog(wizardFrame,
					"There were errors importing the selected files.\nPlease chech the log window.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Check that the base folders have been created on the application folder.
	 */
	private void createBaseFolders() {
		for (File baseFolder : getBaseFolders()) {
			if (!baseFolder.exists()) {
				if (!baseFolder.mkdirs()) {
					String message = "The folder could not be created: " + baseFolder.getAbsolutePath();
					UABLOGGER.log(Level.WARNING, message);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void selectDevices(String... filePaths) {
	}

	@Override
	public void accept(IRendererVisitor renderer) {
		renderer.render(this);
	}

	/**
	 * Lists the files of a directory and fills out a selection of a specific part
	 * of the file system. This method uses the XML tree to order the files. It
	 * selects first the files included in the XML file, when it's the case, in the
	 * order they are included. Then it lists all the remaining files in the
	 * directory.
	 *
	 * @param folder
	 *            Directory where the files must be listed.
	 * @param filter
	 *            Filter to use.
	 * @return The list of files included in the folder.
	 */
	@Override
	protected List<File> listFiles(File folder, FileFilter filter) {
		// Gets the listing of the files in that folder.
		List<File> filesInDirectory = super.listFiles(folder, filter);

		// Order the files
		List<File> files = new ArrayList<>();
		Set<String> fileSet = new HashSet<>();
		Iterator<Pointer> pointers = configMapper.iteratePointers(xPath + "/*");
		while (pointers.hasNext()) {
			Pointer pointer = pointers.next();
			if (pointer.getNode() instanceof PathParameter) {
				PathParameter pathParameter = (PathParameter) pointer.getNode();
				File file = new File(folder + File.separator + pathParameter.getValue());
				if (isCheckFileExistence() && !file.exists()) {
					continue;
				}
				files.add(file);
				fileSet.add(file.getAbsolutePath());
			}
		}

		for (File f : filesInDirectory) {
			if (fileSet.contains(f.getAbsolutePath())) {
				continue;
			}
			files.add(f);
		}

		return files;
	}

	/**
	 * Obtains the index of the selected files.
	 *
	 * @return Selected files.
	 */
	@Override
	protected int[] getSelectedFilesIndex() {
		if (multiIntervalSelectionEnabled) {
			return super.getSelectedFilesIndex();
		} else {
			// Select all
			int rows = ((JTable) swingComponent).getModel().getRowCount();
			int[] index = new int[rows];
			for (int i = 0; i < rows; i++) {
				index[i] = i;
			}
			return index;
		}
	}

	/**
	 * Sets if the buttons must be included in the table.
	 *
	 * @param includeButtons
	 *            true or false.
	 */
	public void setIncludeButtons(boolean includeButtons) {
		this.includeButtons = includeButtons;
	}

	/**
	 * Returns if the buttons are included.
	 *
	 * @return the includeButtons
	 */
	public boolean isIncludeButtons() {
		return includeButtons;
	}

	/**
	 * Sets if it can select a discontinuous interval or not.
	 *
	 * @param multiIntervalSelectionEnabled
	 *            if the selection will be a discontinuous interval or not.
	 */
	public void setMultiIntervalSelectionEnabled(boolean multiIntervalSelectionEnabled) {
		this.multiIntervalSelectionEnabled = multiIntervalSelectionEnabled;
	}

	/**
	 * Returns if it can select a discontinuous interval or not.
	 *
	 * @return the multiIntervalSelectionEnabled
	 */
	public boolean isMultiIntervalSelectionEnabled() {
		return multiIntervalSelectionEnabled;
	}

	/**
	 * Returns true if the "Select All" button is included.
	 * 
	 * @return true if it's included.
	 */
	public boolean isIncludeSelectAll() {
		return includeSelectAll;
	}

	/**
	 * Sets if the "Select All" button must be included.
	 * 
	 * @param includeSelectAll
	 *            if it must be included.
	 */
	public void setIncludeSelectAll(boolean includeSelectAll) {
		this.includeSelectAll = includeSelectAll;
	}

	/**
	 * Returns true if the import sources button must be hidden.
	 * 
	 * @return true if the button must be hidden.
	 */
	public boolean isHideImportSourcesButton() {
		return hideImportSourcesButton;
	}

	/**
	 * Sets if the option to import sources files should be hidden.
	 * 
	 * @param hideImportSourcesButton
	 *            true if the button must be hidden.
	 */
	public void setHideImportSourcesButton(boolean hideImportSourcesButton) {
		this.hideImportSourcesButton = hideImportSourcesButton;
	}
}
