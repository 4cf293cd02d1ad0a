package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.ComponentsPanel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The components panel and its handler: Next removes the unticked installed versions and installs the ticked
 * ones, then shows the launcher panel; the update buttons update the resources or the Bootstrap; the "Check for
 * updates" tick box changes the setting. The work runs in the background, then the components are listed again.
 */
public class ComponentsPanelDescriptor extends WizardPanelDescriptor implements IPanelHandler, ActionListener {

    /** Identifier of the components panel. */
    public static final String IDENTIFIER = "COMPONENTS_PANEL";

    private static final Logger LOGGER = Logger.getLogger(ComponentsPanelDescriptor.class.getName());

    private final BootstrapWizardModel model;
    private final BootstrapWizardController controller;
    private final Installer installer;
    private final ComponentManager componentManager;
    private final IRegistryManager registryManager;
    private final ComponentsPanel panel;

    /**
     * A piece of work of the panel.
     */
    private interface Task {
        void run() throws Exception;
    }

    /**
     * @param model the wizard model
     * @param controller the wizard controller
     * @param installer installs and removes components
     * @param componentManager lists the components
     * @param registryManager the UAB registry
     */
    public ComponentsPanelDescriptor(BootstrapWizardModel model, BootstrapWizardController controller,
            Installer installer, ComponentManager componentManager, IRegistryManager registryManager) {
        super(IDENTIFIER, null);
        this.model = model;
        this.controller = controller;
        this.installer = installer;
        this.componentManager = componentManager;
        this.registryManager = registryManager;
        this.panel = new ComponentsPanel(IDENTIFIER, model, this);
        setPanelComponent(panel);
        setNextPanelIdentifier(LauncherPanelDescriptor.IDENTIFIER);
        setHeaderText("UAB components");
        setHeaderDesc("Tick the versions to install and untick the installed versions to remove, then press Next.");
    }

    @Override
    public void nextButtonPressed() {
        // To remove means installed but unticked; to install means ticked but not yet installed.
        List<IComponent> toRemove = model.getUabComponents().stream().filter(c -> c.isInstalled() && !c.isInstall())
                .collect(Collectors.toList());
        List<IComponent> toInstall = model.getUabComponents().stream().filter(c -> !c.isInstalled() && c.isInstall())
                .collect(Collectors.toList());
        // With nothing to change, the launcher panel is shown at once, without background work.
        if (toRemove.isEmpty() && toInstall.isEmpty()) {
            getWizard().setCurrentPanel(LauncherPanelDescriptor.IDENTIFIER);
            return;
        }
        run(() -> {
            // Removal runs before installation; if uninstall throws, the install is skipped and
            // the wizard stays on this panel.
            if (!toRemove.isEmpty()) {
                installer.uninstall(toRemove);
            }
            if (!toInstall.isEmpty()) {
                installer.install(toInstall);
            }
        }, () -> getWizard().setCurrentPanel(LauncherPanelDescriptor.IDENTIFIER));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ComponentsPanel.UPDATE_RESOURCES_ACTION_COMMAND.equals(e.getActionCommand())) {
            run(controller::updateResources, null);
        } else if (ComponentsPanel.UPDATE_BOOTSTRAP_ACTION_COMMAND.equals(e.getActionCommand())) {
            // The update flag is cleared and the restart hint shown only when the Bootstrap update
            // succeeded.
            run(controller::updateBootstrap, () -> {
                model.setBootstrapUpdateAvailable(false);
                showMessage("The new Bootstrap is installed in " + Bootstrap.getUabHome()
                        + ": exit and start it again (bin/start.sh or bin\\start.bat there).", false);
            });
        } else if (ComponentsPanel.CHECK_UPDATES_ACTION_COMMAND.equals(e.getActionCommand())) {
            boolean checkUpdates = panel.getCheckUpdatesBox().isSelected();
            model.setCheckUpdates(checkUpdates);
            // Only the in-memory registry configuration changes here; it is written with the
            // registry file on the next installation run.
            registryManager.getUabRegistry().getConfig().setCheckUpdates(checkUpdates);
            // With no task, this only lists the components again.
            run(null, null);
        }
    }

    /**
     * Runs the task in the background, then lists the components again and, when the task succeeded, runs the
     * follow-up on the event thread.
     */
    private void run(Task task, Runnable then) {
        // The Next button stays disabled until done resets the buttons, so a second run cannot
        // start while one is in progress.
        panel.setBusy(true);
        model.setNextFinishButtonEnabled(false);
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                String error = null;
                try {
                    if (task != null) {
                        task.run();
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    // A null result means success, so an exception without a message still needs a
                    // non-null text.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                // The components are listed again even after a failure, so the panel shows what a
                // partial run did install.
                componentManager.initializeComponents();
                return error;
            }

            @Override
            protected void done() {
                panel.setBusy(false);
                controller.resetButtonsToPanelRules();
                try {
                    String error = get();
                    if (error != null) {
                        showMessage(error, true);
                    } else if (then != null) {
                        then.run();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }.execute();
    }

    /**
     * Shows a message in a dialog that does not block the window.
     *
     * @param message the message
     * @param error whether it reports an error
     */
    static void showMessage(String message, boolean error) {
        // Headless or with no wizard, the message is dropped without notice.
        if (GraphicsEnvironment.isHeadless() || getWizard() == null) {
            return;
        }
        JOptionPane pane = new JOptionPane(message,
                error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = pane.createDialog(getWizard().getFrame(), error ? "Error" : "UAB Bootstrap");
        // Non-modal, so the wizard window stays usable while the dialog is open.
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
