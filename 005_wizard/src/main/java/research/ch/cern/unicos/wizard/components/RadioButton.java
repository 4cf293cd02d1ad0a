package research.ch.cern.unicos.wizard.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A radio button of a group; when selected it stores its action command at its node and enables its linked
 * components.
 */
public class RadioButton extends ASelectableComponent implements ItemListener {

    private ButtonGroup buttonGroup;

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the group of the button
     */
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /**
     * @param group the group of the button
     */
    public void setButtonGroup(ButtonGroup group) {
        this.buttonGroup = group;
    }

    /**
     * Keeps the button widget and listens to its selection.
     */
    @Override
    public void setSwingComponent(JComponent component) {
        super.setSwingComponent(component);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).addItemListener(this);
        }
    }

    /**
     * @return whether the button is selected
     */
    @Override
    public Object getComponentData() {
        return swingComponent instanceof AbstractButton && ((AbstractButton) swingComponent).isSelected();
    }

    /**
     * Selects the button when the value is true.
     */
    @Override
    public void setValue(Object value) {
        if (swingComponent instanceof AbstractButton && Boolean.parseBoolean(String.valueOf(value))) {
            ((AbstractButton) swingComponent).setSelected(true);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        setLinkedComponentsEnabled(selected);
        if (selected && !refreshing && hasNode()) {
            setNodeValue(actionCommand);
        }
        validateData();
    }

    /**
     * Selects the button when its node holds its action command.
     */
    @Override
    public void loadData() {
        if (hasNode() && swingComponent instanceof AbstractButton) {
            Object value = configMapper.getNodeValue(xPath);
            if (value != null && value.toString().equals(actionCommand)) {
                refreshing = true;
                try {
                    ((AbstractButton) swingComponent).setSelected(true);
                } finally {
                    refreshing = false;
                }
            }
        }
        validateData();
    }

    /**
     * Clears the selection of the group.
     */
    @Override
    public void clean() {
        if (buttonGroup != null) {
            buttonGroup.clearSelection();
        } else {
            super.clean();
        }
    }

    /**
     * A radio button is valid when its enabled linked components are; the group selection is checked by the panel.
     */
    @Override
    public void validateData() {
        checkLinkedComponentsValue();
        oldValue = getComponentData();
    }

    @Override
    protected void setValidationResult(String validationResult) {
        // the group selection is shown by the panel
    }
}
