package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Table;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Common logic of the {@link Table} renderers: the table in a scroll pane with a row of buttons below it.
 * 
 */
public abstract class ATableRenderer extends ALabelledComponentRenderer {

    /**
     * Creates a table button with a keyboard shortcut active in the whole window.
     * 
     * @param component Component listening to the button
     * @param text Button text, also its action command
     * @param tooltip Button tooltip
     * @param keyStroke Shortcut, as read by {@link KeyStroke#getKeyStroke(String)}
     * @param keyText Shortcut text shown in the tooltip
     * @return The button
     */
    protected JButton getTableButton(Component component, String text, String tooltip, String keyStroke, String keyText) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.setToolTipText(tooltip + " (" + keyText + ")");
        button.addActionListener(component);
        button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyStroke), text);
        button.getActionMap().put(text, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
        return button;
    }

    /**
     * Adds a table, its label and its buttons to the panel and registers the component.
     * 
     * @param panel Component panel
     * @param component Table component
     * @param table Swing table of the component
     * @param includeSelectAll Adds a "Select All" button
     * @param includeUnselectAll Adds an "Unselect All" button
     * @param buttons Further buttons, after the selection ones
     */
    protected void addTableComponentToPanel(WizardGroupPanel panel, Table component, JTable table, boolean includeSelectAll, boolean includeUnselectAll,
            JButton... buttons) {
        component.setSwingComponent(table);
        JLabel textLabel = getTextLabel(component);
        component.setTextLabel(textLabel);
        addLabelledComponentToPanel(panel, component, textLabel, new JScrollPane(table), GridBagConstraints.BOTH);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        if (includeSelectAll) {
            JButton selectAll = new JButton("Select All");
            selectAll.setActionCommand("Select All");
            selectAll.addActionListener(component);
            buttonPanel.add(selectAll);
        }
        if (includeUnselectAll) {
            JButton unselectAll = new JButton("Unselect All");
            unselectAll.addActionListener(e -> table.clearSelection());
            buttonPanel.add(unselectAll);
        }
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        if (buttonPanel.getComponentCount() > 0) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = component.getGridX() + component.getLabelGridWidth();
            constraints.gridy = component.getGridY() + component.getGridHeight();
            constraints.gridwidth = component.getGridWidth();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = component.getSwingComponentInsets();
            panel.add(buttonPanel, constraints);
        }

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        component.setEnabled(component.isEnabled());
    }
}
