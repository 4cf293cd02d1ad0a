/*
 * Builds a check box component as a text label followed by a check box sized from the component.
 * It registers the component on the panel and forwards its dataValid changes there. The initial
 * value is set before any listener is attached.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link CheckBox} renderer
 * 
 */
public class CheckBoxRenderer extends ALabelledComponentRenderer implements IComponentRenderer<CheckBox> {

    @Override
    public void render(WizardGroupPanel panel, CheckBox component) {
        JLabel textLabel = getTextLabel(component);
        JCheckBox checkBox = new JCheckBox();
        checkBox.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        checkBox.setName(component.getCommandKey());
        // The component receives this action command from its action events.
        checkBox.setActionCommand(component.getActionCommand());
        component.setSwingComponent(checkBox);
        component.setTextLabel(textLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addLabelledComponentToPanel(panel, component, textLabel, checkBox, GridBagConstraints.NONE);

        // Listen once the initial value is set: the linked components follow it through loadData
        checkBox.setSelected(component.getInitialValue());
        // Attached only after setSelected, so the initial value fires no item or action event to
        // the component.
        checkBox.addItemListener(component);
        checkBox.addActionListener(component);
        component.loadData();
        // Reapplying the current enabled state also brings the new check box into line with it.
        component.setEnabled(component.isEnabled());
    }
}
