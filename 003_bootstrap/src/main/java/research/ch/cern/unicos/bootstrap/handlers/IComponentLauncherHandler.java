package research.ch.cern.unicos.bootstrap.handlers;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * Handles the launch buttons of the launcher panel.
 */
public interface IComponentLauncherHandler extends IPanelHandler {

    /**
     * Launches the component of the pressed button.
     *
     * @param button the pressed launch button
     */
    void componentButtonPressed(LauncherPanel.BootstrapButton button);
}
