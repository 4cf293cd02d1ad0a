package research.ch.cern.unicos.wizard.descriptors;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Describes a wizard panel: its identifier, its Swing panel, its header and its neighbours.
 */
public interface IPanelDescriptor {

    /**
     * @param text the header text of the panel
     */
    void setHeaderText(String text);

    /**
     * @param description the header description of the panel
     */
    void setHeaderDesc(String description);

    /**
     * @return the panel shown for this descriptor
     */
    WizardPanel getPanelComponent();

    /**
     * @return the identifier of the panel
     */
    Object getPanelDescriptorIdentifier();

    /**
     * @return the identifier of the previous panel, or null when there is none
     */
    Object getBackPanelIdentifier();

    /**
     * @return the identifier of the next panel, or null when there is none
     */
    Object getNextPanelIdentifier();
}
