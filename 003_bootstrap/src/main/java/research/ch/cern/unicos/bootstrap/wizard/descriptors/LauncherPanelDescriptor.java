package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.IComponentLauncherHandler;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.LaunchParametersCollector;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The launcher panel and its handler: a launch button starts the component's launcher with the launch parameters
 * of its parameter panel.
 */
public class LauncherPanelDescriptor extends WizardPanelDescriptor implements IComponentLauncherHandler {

    /** Identifier of the launcher panel. */
    public static final String IDENTIFIER = "LAUNCHER_PANEL";

    private static final Logger LOGGER = Logger.getLogger(LauncherPanelDescriptor.class.getName());

    private final LauncherPanelMap launcherPanelMap;
    private final ComponentActionMap componentActionMap;

    /**
     * @param model the wizard model
     * @param launcherPanelMap the installed components and their launch-parameter panels
     * @param componentActionMap the launchers of the installed components
     */
    public LauncherPanelDescriptor(BootstrapWizardModel model, LauncherPanelMap launcherPanelMap,
            ComponentActionMap componentActionMap) {
        super(IDENTIFIER, new LauncherPanel(IDENTIFIER, model, launcherPanelMap));
        this.launcherPanelMap = launcherPanelMap;
        this.componentActionMap = componentActionMap;
        setBackPanelIdentifier(ComponentsPanelDescriptor.IDENTIFIER);
        setHeaderText("Launch a UAB component");
        setHeaderDesc("Press a component to start it; Back lists the components to install or remove.");
    }

    @Override
    public void componentButtonPressed(LauncherPanel.BootstrapButton button) {
        IComponent component = button.getComponent();
        List<String> parameters = launcherPanelMap.getParametersPanel(component)
                .map(panel -> new LaunchParametersCollector().collect(panel)).orElse(Collections.emptyList());
        try {
            componentActionMap.launch(component, parameters);
        } catch (IOException e) {
            String message = "Could not launch " + component.getArtifactId() + " " + component.getVersion() + ": "
                    + e.getMessage();
            LOGGER.log(Level.SEVERE, message, e);
            ComponentsPanelDescriptor.showMessage(message, true);
        }
    }

    @Override
    public void nextButtonPressed() {
        // the launcher panel is the last one: Next is disabled
    }
}
