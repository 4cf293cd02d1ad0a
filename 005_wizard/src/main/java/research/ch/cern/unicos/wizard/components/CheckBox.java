/*
 * Checkbox component whose selected state drives two lists of linked components. Linked components
 * are enabled or disabled with the selection. Linked visible components are shown only while the
 * checkbox is both visible and selected. Selection changes, model loads, clean and setVisible all
 * apply these rules through setLinkedComponentsEnabled and setComponentsVisible.
 * checkLinkedComponentsValue derives the checkbox's own validity from the linked components.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import research.ch.cern.unicos.wizard.event.ViewEvent;
import research.ch.cern.unicos.wizard.event.ViewEventType;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

public class CheckBox extends ASelectableComponent implements ItemListener {

    /**
     * Default width
     */
    private static final int DEFAULT_WIDTH = 29;

    private static final int DEFAULT_HEIGHT = 23;

    /**
     * Default label insets
     */
    private static final Insets DEFAULT_LABEL_INSETS = new Insets(2, 10, 2, 5);

    private static final Insets DEFAULT_VALIDATION_INSETS = new Insets(0, 0, 0, 0);

    /**
     * Default value insets.
     */
    private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(2, 10, 2, 5);

    /**
     * Only stored and returned by its accessors; loadData and clean set the selection without
     * using it.
     */
    private boolean initialValue;

    /** List of all the linked visible data (which can be on a hide and show state).
     * 
     */
    private List<Component> linkedVisibleComponents;

    /**
     * Constructor.
     */
    public CheckBox() {
        // Size and inset defaults are set before rendering so the renderer lays the checkbox out
        // with them.
        this.width = DEFAULT_WIDTH;
        this.height = DEFAULT_HEIGHT;
        this.labelInsets = DEFAULT_LABEL_INSETS;
        this.validationLabelInsets = DEFAULT_VALIDATION_INSETS;
        this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
    }

    /**
     * This method accept a visit.
     * 
     * @param visitor visitor of the component.
     * @exception ComponentRenderException
     */
    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the initialValue
     */
    public boolean getInitialValue() {
        return this.initialValue;
    }

    /**
     * @param value the initialValue to set
     */
    public void setInitialValue(boolean value) {
        this.initialValue = value;
    }

    /**
     * Add an action listener to the checkbox
     * 
     * @param listener ActionListener
     */
    @Override
    public void addActionListener(ActionListener listener) {
        if (this.swingComponent != null) {
            ((JCheckBox) this.swingComponent).addActionListener(listener);
        }
    }

    /**
     * Remove the action listener from the checkbox
     * 
     * @param listener ActionListener
     */
    public void removeDocumentListener(ActionListener listener) {
        if (this.swingComponent != null) {
            ((JCheckBox) this.swingComponent).removeActionListener(listener);
        }
    }

    /**
     * Get the data of the component. For a checkbox, the result is a Boolean.
     */
    @Override
    public Object getComponentData() {
        if (this.swingComponent != null) {
            // The selection is returned as a Boolean, and null before the Swing component exists;
            // setNodeValue and itemStateChanged both rely on its string form.
            return ((JCheckBox) this.swingComponent).isSelected();
        }
        return null;
    }

    
    @Override
    protected boolean setNodeValue(Object value) {
        // While panels are rendering nothing is written to the configuration, and false reports
        // that the write was skipped.
        if (Component.isRenderingPanels()) {
            return false;
        }
        // Boolean.valueOf on the string form gives true only for "true" in any case, so "yes" or
        // "1" are stored as false.
        Boolean booleanValue = Boolean.valueOf(value.toString());
        this.configMapper.setNodeValue(this.xPath, booleanValue);
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Order matters: linked components are enabled and shown before validation runs, so
        // validation sees their new state, and listeners are notified last.
        boolean value = Boolean.parseBoolean(this.getComponentData().toString());
        this.setLinkedComponentsEnabled(value);
        this.setComponentsVisible(this.linkedVisibleComponents, value);
        this.validateData();
        this.viewEventConsumer.accept(new ViewEvent(this, ViewEventType.CHECKBOX_VALUE_CHANGED));
    }

    /**
     * Load the component data
     */
    @Override
    public void loadData() {
        // With a null or empty xPath nothing is read from the configuration, and the current state
        // is only validated.
        if ((this.xPath != null) && (!"".equals(this.xPath))) {
            Object value = this.configMapper.getNodeValue(this.xPath);

            if (value != null && this.swingComponent != null) {
                boolean selected = Boolean.parseBoolean(value.toString());

                // keep the current visibility of the checkbox, not the xml one
                boolean visible = ((JCheckBox) this.swingComponent).isVisible();

                ((JCheckBox) this.swingComponent).setSelected(selected);
                // Linked components follow the checkbox's current visibility, not the loaded
                // value.
                this.setComponentsVisible(this.linkedComponents, visible);
                this.setLinkedComponentsEnabled(selected);
                // Example: a loaded value of true on a hidden checkbox gives selected true but
                // visible false, so the linked visible components stay hidden.
                this.setComponentsVisible(this.linkedVisibleComponents, selected && visible);
            }
            this.validateData();
            this.setTooltipText();
        } else {
            this.validateData();
        }
    }

    @Override
    public void clean() {
        if (this.swingComponent != null) {
            ((JCheckBox) this.swingComponent).setSelected(false);
            this.setLinkedComponentsEnabled(false);
            this.setComponentsVisible(linkedVisibleComponents, false);
        }
    }

    /**
     * Left empty, so the checkbox never shows a validation message of its own.
     */
    @Override
    protected void setValidationResult(String validationResult) {

    }

    /**
     * The list must not be null, since the loop runs over it at once; each entry reports
     * "dataValid" changes back to this checkbox.
     */
    public void setLinkedVisibleComponents(List<Component> l) {
        this.linkedVisibleComponents = l;
        for (Component c : this.linkedVisibleComponents) {
            c.addPropertyChangeListener("dataValid", this);
        }
    }

    public List<Component> getLinkedVisibleComponents() {
        return linkedVisibleComponents;
    }

    /**
     * Set as visible or not the linked components
     * 
     * @param components listed objects
     * @param value boolean value
     */
    protected void setComponentsVisible(List<Component> components, boolean value) {
        // A null or empty list is a no-op, so unset link lists are tolerated.
        if (components == null || components.isEmpty()) {
            return;
        }
        for (Component component : components) {
            if (component != null) {
                component.setVisible(value);
            }
        }
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        if (this.swingComponent != null) {
            // The Swing component's own visibility is read after super.setVisible and used in
            // place of the argument.
            boolean isVisible = ((JCheckBox) this.swingComponent).isVisible();
            boolean isSelected = ((JCheckBox) this.swingComponent).isSelected();

            if (!isVisible) {
                this.setComponentsVisible(this.linkedVisibleComponents, false);
                this.setComponentsVisible(this.linkedComponents, false);
            } else {
                this.setComponentsVisible(this.linkedComponents, true);
                // A visible but unselected checkbox shows its linked components and hides its
                // linked visible ones.
                this.setComponentsVisible(this.linkedVisibleComponents, isSelected);
            }
        }
        // The event is sent even when no Swing component exists yet.
        this.viewEventConsumer.accept(new ViewEvent(this, ViewEventType.CHECKBOX_VISIBLE));
    }

    /**
     * Set as enabled the linked components
     * 
     * @param value boolean value
     */
    protected void setLinkedComponentsEnabled(boolean value) {
        if (this.linkedComponents == null || this.linkedComponents.isEmpty()) {
            return;
        }
        int size = this.linkedComponents.size();
        for (int i = 0; i < size; i++) {
            Component component = this.linkedComponents.get(i);
            if (component != null) {
                component.setEnabled(value);
            }
        }
    }

    @Override
    protected void checkLinkedComponentsValue() {
        // A RadioButton counts as valid only when its group has a selection, even if it is
        // disabled; any other component counts only while enabled. Example: a disabled text field
        // with bad data is ignored, but an unselected radio group makes the checkbox invalid. The
        // first failure ends the check.
        for (int i = 0; i < this.linkedComponents.size(); i++) {
            Component component = this.linkedComponents.get(i);
            if (component instanceof RadioButton) {
                ButtonGroup group = ((RadioButton) component).getButtonGroup();
                if (group == null || group.getSelection() == null) {
                    setDataValid(false);
                    return;
                }
            } else if (component.isEnabled() && !component.isDataValid()) {
                setDataValid(false);
                return;
            }
        }
        setDataValid(true);
    }
}
