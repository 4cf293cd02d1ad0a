package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JButton;

import research.ch.cern.unicos.wizard.components.EditSpecsButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link EditSpecsButton} renderer: a button opening the specs file.
 * 
 */
public class EditSpecsButtonRenderer implements IComponentRenderer<EditSpecsButton> {

    /**
     * Text and action command of the button
     */
    private static final String EDIT_SPECS = "Edit Specs.";

    private final AButtonRenderer buttonRenderer = new AButtonRenderer();

    @Override
    public void render(WizardGroupPanel panel, EditSpecsButton component) {
        JButton button = new JButton(EDIT_SPECS);
        button.setToolTipText("Open the specs file");
        buttonRenderer.renderButton(panel, component, button, EDIT_SPECS);
    }
}
