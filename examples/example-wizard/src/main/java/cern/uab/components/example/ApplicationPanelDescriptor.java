package cern.uab.components.example;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * First panel: the action (new, open, upgrade) and the application location.
 */
public class ApplicationPanelDescriptor extends WizardPanelDescriptor
{
    /** The panel identifier. */
    public static final String IDENTIFIER = "APPLICATION_PANEL";

    /**
     * @param panel the rendered panel
     */
    public ApplicationPanelDescriptor(WizardPanel panel)
    {
        super(IDENTIFIER, panel);
        setNextPanelIdentifier(ConfigurationPanelDescriptor.IDENTIFIER);
    }
}
