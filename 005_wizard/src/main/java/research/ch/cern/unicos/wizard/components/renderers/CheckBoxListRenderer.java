package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import research.ch.cern.unicos.wizard.components.CheckBoxList;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link CheckBoxList} renderer: one check box per option, the option key as action command.
 * 
 */
public class CheckBoxListRenderer extends ALabelledComponentRenderer implements IComponentRenderer<CheckBoxList> {

    @Override
    public void render(WizardGroupPanel panel, CheckBoxList component) {
        renderCheckBoxList(panel, component);
    }

    /**
     * Renders the check boxes of the options of the component.
     * 
     * @param panel Component panel
     * @param component The check box list
     */
    protected void renderCheckBoxList(WizardGroupPanel panel, CheckBoxList component) {
        JLabel textLabel = getTextLabel(component);
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        for (Map.Entry<String, String> option : component.getOptions().entrySet()) {
            JCheckBox box = new JCheckBox(option.getValue());
            box.setActionCommand(option.getKey());
            box.addActionListener(component);
            boxes.add(box);
        }
        boxes.setName(component.getCommandKey());
        component.setSwingComponent(boxes);
        component.setTextLabel(textLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addLabelledComponentToPanel(panel, component, textLabel, boxes, GridBagConstraints.HORIZONTAL);

        component.loadData();
        component.setEnabled(component.isEnabled());
    }
}
