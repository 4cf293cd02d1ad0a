/*
 * Builds an application location chooser as a text label, a combo box sized from the component, a
 * browse button and a validation label, in that order along one grid row. The combo is handed to
 * the component before its item listener is added, and the component is registered on the panel,
 * which also receives its dataValid changes.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link ApplicationLocationFileChooser} renderer: a combo box of the last application locations and a browse button.
 * 
 */
public class ApplicationLocationFileChooserRenderer extends ALabelledComponentRenderer implements IComponentRenderer<ApplicationLocationFileChooser> {

    @Override
    public void render(WizardGroupPanel panel, ApplicationLocationFileChooser component) {
        JLabel textLabel = getTextLabel(component);
        JLabel validationLabel = getValidationLabel(component);
        JComboBox<String> combo = new JComboBox<>();
        combo.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        combo.setName(component.getCommandKey());
        component.setTextLabel(textLabel);
        component.setValidationLabel(validationLabel);
        // Installs the model of the remembered locations
        component.setSwingComponent(combo);
        // Added after setSwingComponent, so selections in the combo reach the component only once
        // its model is in place.
        combo.addItemListener(component);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addLabelledComponentToPanel(panel, component, textLabel, combo, GridBagConstraints.HORIZONTAL,
                getButton(component, FileChooserRenderer.BUTTON_SIZE, "...", null, "Browse", "Browse"), validationLabel);

        // Validation runs after every widget, including the validation label, is on the panel, and
        // the enabled state is then applied to the new widgets.
        component.validateData();
        component.setEnabled(component.isEnabled());
    }
}
