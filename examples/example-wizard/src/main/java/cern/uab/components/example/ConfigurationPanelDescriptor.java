package cern.uab.components.example;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * Last panel: the values of the application configuration.
 */
public class ConfigurationPanelDescriptor extends WizardPanelDescriptor
{
    /** The panel identifier. */
    public static final String IDENTIFIER = "CONFIGURATION_PANEL";

    /**
     * @param panel the rendered panel
     */
    public ConfigurationPanelDescriptor(WizardPanel panel)
    {
        super(IDENTIFIER, panel);
        setBackPanelIdentifier(ApplicationPanelDescriptor.IDENTIFIER);
        setNextPanelIdentifier(FINISH);
    }
}
