/*
 * Renders a Select as a text label and a combo box on one grid row of the wizard panel. The combo
 * box items are the keys of the component's options map, and the whole map goes to
 * SelectEntryRenderer for drawing entries. After layout, the component is cleaned, its enabled
 * state is applied, and it is marked valid.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link Select} renderer
 * 
 */
public class SelectRenderer extends AComponentRenderer implements IComponentRenderer<Select> {

    @Override
    public void render(WizardGroupPanel panel, Select component) {

        int col = component.getGridX();
        int row = component.getGridY();

        JLabel textLabel = getTextLabel(component);

        // Items appear in the key iteration order of the options map; an empty map gives an empty
        // combo box.
        Collection<String> items = component.getOptionsList().keySet();
        JComboBox<String> combo = new JComboBox<>(items.toArray(new String[items.size()]));
        combo.setRenderer(new SelectEntryRenderer(component.getOptionsList()));
        combo.setMaximumSize(new Dimension(component.getWidth(), component.getHeight()));
        combo.addActionListener(component);
        combo.setActionCommand(component.getActionCommand());
        combo.setName(component.getCommandKey());
        // Registering the panel here means it hears the setDataValid(true) call at the end of
        // render.
        component.addPropertyChangeListener("dataValid", panel);
        component.setSwingComponent(combo);
        component.setTextLabel(textLabel);

        // In this renderer the component is registered with the panel only after its Swing widget
        // and label are attached.
        panel.addComponent(component);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = component.getLabelInsets();
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = component.getLabelGridWidth();
        constraints.gridheight = component.getLabelGridHeight();
        panel.add(textLabel, constraints);

        // The combo box starts where the label's span ends, and unlike the label it also takes the
        // component's own grid height.
        constraints.gridx += constraints.gridwidth;
        constraints.insets = component.getSwingComponentInsets();
        constraints.gridwidth = component.getGridWidth();
        constraints.gridheight = component.getGridHeight();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        // Only the combo box fills its cell horizontally; the text label keeps its natural width.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(combo, constraints);

        // clean runs after the combo box is attached and placed, and before the enabled state and
        // validity are applied.
        component.clean();
        component.setEnabled(component.isEnabled());
        component.setDataValid(true);
    }
}
