package research.ch.cern.unicos.wizard.descriptors;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Ties a panel identifier to its {@link WizardPanel} and names the next and back panels. Subclasses named in a
 * WizardConfig.xml have a public static IDENTIFIER and a public constructor taking the {@link WizardPanel}.
 */
public class WizardPanelDescriptor implements IPanelDescriptor {

    /** Identifier of the end of the wizard: Next on the last panel finishes it. */
    public static final String FINISH = "FINISH";

    private static IWizardGUI wizard;

    private Object panelIdentifier;

    private WizardPanel targetPanel;

    private Object nextPanelIdentifier;

    private Object backPanelIdentifier;

    private String headerText;

    private String headerDesc;

    /**
     * Creates a descriptor.
     *
     * @param id the panel identifier
     * @param panel the panel
     */
    protected WizardPanelDescriptor(Object id, WizardPanel panel) {
        this.panelIdentifier = id;
        this.targetPanel = panel;
    }

    /**
     * Keeps the GUI all descriptors belong to.
     *
     * @param gui the wizard GUI
     */
    public static void setWizard(IWizardGUI gui) {
        wizard = gui;
    }

    /**
     * @return the GUI all descriptors belong to
     */
    protected static IWizardGUI getWizard() {
        return wizard;
    }

    @Override
    public WizardPanel getPanelComponent() {
        return targetPanel;
    }

    /**
     * @param panel the panel of this descriptor
     */
    public void setPanelComponent(WizardPanel panel) {
        this.targetPanel = panel;
    }

    @Override
    public Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    /**
     * @param id the identifier of this panel
     */
    public void setPanelDescriptorIdentifier(Object id) {
        this.panelIdentifier = id;
    }

    @Override
    public Object getNextPanelIdentifier() {
        return nextPanelIdentifier;
    }

    /**
     * @param id the identifier of the next panel ({@link #FINISH} on the last one)
     */
    public void setNextPanelIdentifier(Object id) {
        this.nextPanelIdentifier = id;
    }

    @Override
    public Object getBackPanelIdentifier() {
        return backPanelIdentifier;
    }

    /**
     * @param id the identifier of the previous panel
     */
    public void setBackPanelIdentifier(Object id) {
        this.backPanelIdentifier = id;
    }

    /**
     * @return the header text
     */
    public String getHeaderText() {
        return headerText;
    }

    @Override
    public void setHeaderText(String text) {
        this.headerText = text;
    }

    /**
     * @return the header description
     */
    public String getHeaderDesc() {
        return headerDesc;
    }

    @Override
    public void setHeaderDesc(String description) {
        this.headerDesc = description;
    }
}
