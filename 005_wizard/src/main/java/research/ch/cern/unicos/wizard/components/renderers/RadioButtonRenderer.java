/*
 * Renders a RadioButton as a JRadioButton that carries the action command and is named after the
 * command key. It puts the button in the ButtonGroup already used by an earlier radio button of
 * the same panel with that key, or makes a new group. It then registers the button, places it, and
 * loads its data.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * {@link RadioButton} renderer. The radio buttons of a group panel sharing a command key share one button group.
 * 
 */
public class RadioButtonRenderer extends AComponentRenderer implements IComponentRenderer<RadioButton> {

    @Override
    public void render(WizardGroupPanel panel, RadioButton component) {
        JRadioButton radioButton = new JRadioButton(component.getLabel());
        radioButton.setActionCommand(component.getActionCommand());
        radioButton.setName(component.getCommandKey());
        component.setSwingComponent(radioButton);

        ButtonGroup buttonGroup = null;
        // The search runs before this component joins the panel list, so it only finds earlier
        // buttons. For three buttons sharing the key "mode", the first makes the group and the
        // second and third join it.
        for (IWizardPanelPart part : panel.getComponentList()) {
            // Objects.equals lets buttons whose command key is null share a group with each other.
            if (part instanceof RadioButton && Objects.equals(((RadioButton) part).getCommandKey(), component.getCommandKey())) {
                buttonGroup = ((RadioButton) part).getButtonGroup();
            }
        }
        // No earlier button has this key, so this button starts the group.
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        // Joining the ButtonGroup makes choosing this button clear any other button in the group.
        buttonGroup.add(radioButton);
        component.setButtonGroup(buttonGroup);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addComponentToPanel(panel, component, radioButton, GridBagConstraints.HORIZONTAL);

        // Data is loaded only after the Swing button exists and is placed, and the enabled state
        // is then applied again to that Swing button.
        component.loadData();
        component.setEnabled(component.isEnabled());
    }
}
