package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.renderers.labels.ComponentsLabelExtractor;

/**
 * Common logic for the different {@link Component} renderers
 * 
 */
public abstract class AComponentRenderer {

    /**
     * Gets a text label for a {@link Component}.
     * 
     * @param component The source component.
     * @return Label
     */
    protected JLabel getTextLabel(Component component) {
        JLabel textLabel = new JLabel(new ComponentsLabelExtractor().extractLabel(component), component.getLabelHorizontalAlignment());
        textLabel.setPreferredSize(new Dimension(component.getLabelWidth(), component.getLabelHeight()));
        return textLabel;
    }

    /**
     * Gets a button for a {@link Component}.
     * 
     * @param component The source component.
     * @param dimension Dimension of the {@link Component}.
     * @param text Button text.
     * @param mnemonic Button mnemonic.
     * @param tooltip Button tooltip.
     * @param actionCommand Button action command.
     * @return Button
     */
    protected JButton getButton(Component component, Dimension dimension, String text, Integer mnemonic, String tooltip, String actionCommand) {
        JButton button = new JButton(text);
        button.setPreferredSize(dimension);

        if (mnemonic != null) {
            button.setMnemonic(mnemonic);
        }
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        }
        if (actionCommand != null) {
            button.setActionCommand(actionCommand);
        }
        button.addActionListener(component);
        return button;
    }

    /**
     * Adds a swingComponent to its JPanel
     * 
     * @param panel Component panel
     * @param wizardComponent Component
     * @param swingComponent Component swing object
     * @param fill Fill
     * @return The {@link GridBagConstraints} used
     */
    protected GridBagConstraints addComponentToPanel(WizardGroupPanel panel, Component wizardComponent, JComponent swingComponent, int fill) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = wizardComponent.getSwingComponentInsets();
        constraints.gridx = wizardComponent.getGridX();
        constraints.gridy = wizardComponent.getGridY();
        constraints.fill = fill;
        constraints.gridwidth = wizardComponent.getGridWidth();
        constraints.gridheight = wizardComponent.getGridHeight();
        constraints.weightx = wizardComponent.getWeightx();
        constraints.weighty = wizardComponent.getWeighty();
        panel.add(swingComponent, constraints);
        return constraints;
    }

    /**
     * Constructs the validation label of a {@link Component}.
     * 
     * @param component The {@link Component}.
     * @return The validation label
     */
    protected JLabel getValidationLabel(Component component) {
        JLabel validation = new JLabel();
        validation.setPreferredSize(new Dimension(component.getErrorIconWidth(), component.getErrorIconHeight()));
        return validation;
    }


}
