/*
 * Coordinates the bootstrap wizard. init points the launcher buttons at this controller and sets
 * the repository manager on the query service. It then initializes components, refreshes the
 * action and launcher-panel maps and registers them, with the launcher file writer, as installer
 * listeners. updateBootstrap swaps that listener set for the post-installer during a bootstrap
 * install, then restores it. Button events go to panel handlers held in a concurrent map keyed by
 * panel id. Exit saves the registry before closing the wizard.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionEvent;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriterInstallationListener;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.IComponentLauncherHandler;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.BootstrapPostInstaller;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

@Service
public class BootstrapWizardController extends AWizardController {

	private static final Logger LOGGER = Logger.getLogger(BootstrapWizardController.class.getName());

	/** Stores the panel handlers. */
	private final ConcurrentMap<Object, IPanelHandler> panelHandlers = new ConcurrentHashMap<>();

	@Inject
	private BootstrapWizardModel model;
	@Inject
	private RepositoryQuery repositoryQuery;
	@Inject
	private IRegistryManager registryManager;
	@Inject
	private LauncherPanelMap launcherPanelMap;
	@Inject
	private ComponentManager componentManager;
	@Inject
	private ComponentActionMap componentActionMap;
	@Inject
	private Installer installer;
	@Inject
	private LauncherFileWriterInstallationListener launcherFileWriterInstallationListener;
	@Inject
	private RepositoryLoader repositoryLoader;
	@Inject
    private BootstrapPostInstaller bootstrapPostInstaller;

	/**
	 * Only advances the splash screen; the injected fields are not yet set during construction, so
	 * the real setup happens in init.
	 */
	public BootstrapWizardController() {		
		SplashScreen.setProgress(10);
		SplashScreen.setProgress(20);
	}

	/**
	 * Runs after injection because each step uses injected collaborators. If a step throws, the
	 * steps after it do not run, including adding the installation listeners.
	 */
	public void init() throws RepositoryLoaderException {
		LOGGER.log(Level.INFO, " Initializing bootstrap wizard controller . . .");
		// Setup listener for the start buttons
		model.addLauncherButtonListener(this);

		LOGGER.log(Level.INFO, "Repositories loaded. Setting repository manager . . .");
		repositoryQuery.setRepositoryManager(model.getRepositoryManagerLocation());
		LOGGER.log(Level.INFO, "Repository manager set. Initializing components . . .");
		componentManager.initializeComponents();
		LOGGER.log(Level.INFO, "Components initialized. Updating component's action map . . .");
		componentActionMap.update();
		LOGGER.log(Level.INFO, "Component's action map updated. Updating launcher panel map . . .");
		launcherPanelMap.update();
		LOGGER.log(Level.INFO, "Launcher panel map updated. Adding installation listeners . . .");
		addInstallationListeners();
		LOGGER.log(Level.INFO, " Bootstrap wizard controller initialized.");
	}

	public void updateBootstrap() throws InstallationException {
	    // Clearing first leaves the post-installer as the only listener notified by the bootstrap
	    // installation.
	    installer.removeInstallationListeners();
	    installer.addInstallationListener(bootstrapPostInstaller);
	    try {
	        installer.installBootstrap();
	    } finally {
	        installer.removeInstallationListeners();
	        addInstallationListeners();
	    }
	}
	
	public void updateResources() {
	    installer.updateComponentResources();
	}
	
	/**
	 * Shared by init and updateBootstrap so both register the same three listeners in the same
	 * order.
	 */
	private void addInstallationListeners() {
	    installer.addInstallationListener(componentActionMap);
        installer.addInstallationListener(launcherFileWriterInstallationListener);
        installer.addInstallationListener(launcherPanelMap);
	}
	        
	@Override
	public void actionPerformed(ActionEvent evt) {
		// handle the button press
		if ("LaunchButtonActionCommand".equals(evt.getActionCommand())) {
			// start button presses are handled by the launcher panel handler
			IComponentLauncherHandler handler = (IComponentLauncherHandler) this.panelHandlers.get("LAUNCHER_PANEL");
			// Expects a handler registered under LAUNCHER_PANEL that implements
			// IComponentLauncherHandler, and an event source that is the launcher's button type;
			// both are cast without checks.
			handler.componentButtonPressed((LauncherPanel.BootstrapButton) evt.getSource());
		} else {
			// Any other command is left to AWizardController's own handling.
			super.actionPerformed(evt);
		}
	}

	protected void exitButtonPressed() {
		// The registry file is written only when at least one UAB component is registered. A JAXB
		// failure is logged, and the wizard still exits.
		if (!registryManager.getUabComponents().isEmpty()) {
			try {
				registryManager.generateRegistryFile(model.isCheckUpdates());
			} catch (JAXBException e) {
				String msg = "Exception saving the UAB registry file: " + e.getMessage();
				BootstrapWizardController.LOGGER.log(Level.SEVERE, msg, e);
			}
		}
		// Exit is passed 1 whether or not saving the registry succeeded.
		this.wizard.exit(1);
	}

	/**
	 * Sets the handler for a particular panel in the BootstrapWizardGUI
	 * 
	 * @param panelId
	 *            The ID of the panel
	 * @param handler
	 *            The panel handler
	 */
	public void registerPanelHandler(final Object panelId, final IPanelHandler handler) {
		this.panelHandlers.put(panelId, handler);
	}

	protected void nextButtonPressed() {
		IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();
		Object descriptorId = descriptor.getPanelDescriptorIdentifier();
		IPanelHandler handler = this.panelHandlers.get(descriptorId);
		// A panel with no registered handler ignores Next.
		if (handler != null) {
			handler.nextButtonPressed();
		}
	}

	/**
	 * Sets the labels and the enabled status of the buttons in the bootstrap
	 * wizard to the panel's default values
	 */
	public void resetButtonsToPanelRules() {
		IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();

		// Restores the default labels, replacing any text set earlier.
		this.model.setCancelButtonText(BootstrapWizardGUI.getExitButtonText());
		this.model.setBackButtonText(BootstrapWizardGUI.getBackButtonText());

		// Back and Next are enabled only when the current descriptor names a previous or next
		// panel; a first panel whose back id is null gets Back disabled.
		this.model.setBackButtonEnabled(descriptor.getBackPanelIdentifier() != null);
		this.model.setNextFinishButtonEnabled(descriptor.getNextPanelIdentifier() != null);
		this.model.setNextFinishButtonText(BootstrapWizardGUI.getNextButtonText());

	}

}
