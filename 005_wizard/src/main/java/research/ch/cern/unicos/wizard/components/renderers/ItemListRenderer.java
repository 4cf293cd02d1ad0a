/*
 * Shows an item list as a text label followed by a scrolled list of the component's items. The
 * list allows only one selection, and its data is loaded after layout.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import research.ch.cern.unicos.wizard.components.ItemList;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link ItemList} renderer: the items in a scrolled list.
 * 
 */
public class ItemListRenderer extends ALabelledComponentRenderer implements IComponentRenderer<ItemList> {

    @Override
    public void render(WizardGroupPanel panel, ItemList component) {
        JLabel textLabel = getTextLabel(component);
        // The items are copied into an array when rendering, so items added to the component later
        // do not appear in this list.
        JList<String> list = new JList<>(component.getItems().toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setName(component.getCommandKey());
        component.setSwingComponent(list);
        component.setTextLabel(textLabel);

        JScrollPane scrollPane = new JScrollPane(list);
        // The size goes on the scroll pane rather than the list, so a longer list scrolls instead
        // of growing the panel.
        scrollPane.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addLabelledComponentToPanel(panel, component, textLabel, scrollPane, GridBagConstraints.BOTH);

        // Loading after addComponent and layout lets the component use the list it was just given.
        component.loadData();
        component.setEnabled(component.isEnabled());
    }
}
