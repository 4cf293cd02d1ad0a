/*
 * Renders a TextField as a text label, a JTextField sized from the component width and height, and
 * a validation label. All three are kept on the component. The component is registered with the
 * group panel, which listens to its dataValid changes, and the three parts are placed stretched
 * horizontally. Its stored value is then loaded.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link TextField} renderer
 * 
 */
public class TextFieldRenderer extends ALabelledComponentRenderer implements IComponentRenderer<TextField> {

    @Override
    public void render(WizardGroupPanel panel, TextField component) {
        JLabel textLabel = getTextLabel(component);
        JLabel validationLabel = getValidationLabel(component);
        JTextField textField = new JTextField();
        textField.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        // The Swing field is named after the command key, so the key can pick out the field.
        textField.setName(component.getCommandKey());
        component.setSwingComponent(textField);
        component.setTextLabel(textLabel);
        component.setValidationLabel(validationLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        // Unlike the always-valid components, this one sets no valid state here; the validation
        // label is passed so the placement shows it beside the field.
        addLabelledComponentToPanel(panel, component, textLabel, textField, GridBagConstraints.HORIZONTAL, validationLabel);

        // Loading runs after the field exists and is placed, and the enabled state is then applied
        // again to the Swing field.
        component.loadData();
        component.setEnabled(component.isEnabled());
    }
}
