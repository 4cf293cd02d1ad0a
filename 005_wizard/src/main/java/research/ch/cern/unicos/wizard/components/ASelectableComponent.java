package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A component that can be selected (check box, radio button) and enables its linked components. It is valid when
 * its enabled linked components are valid.
 */
public abstract class ASelectableComponent extends Component implements PropertyChangeListener {

    /** The components enabled by the selection. */
    protected List<Component> linkedComponents = new ArrayList<>();

    /**
     * @return the components enabled by the selection
     */
    public List<Component> getLinkedComponents() {
        return linkedComponents;
    }

    /**
     * @param components the components enabled by the selection
     */
    public void setLinkedComponents(List<Component> components) {
        this.linkedComponents = components;
        for (Component c : components) {
            c.addPropertyChangeListener("dataValid", this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("dataValid".equals(evt.getPropertyName())) {
            checkLinkedComponentsValue();
        }
    }

    /**
     * Sets this component valid when all its enabled linked components are valid.
     */
    protected void checkLinkedComponentsValue() {
        boolean valid = true;
        for (Component c : linkedComponents) {
            if (c.isEnabled() && !c.isDataValid()) {
                valid = false;
            }
        }
        setDataValid(valid);
    }

    /**
     * Enables or disables the linked components.
     *
     * @param value the new state
     */
    protected void setLinkedComponentsEnabled(boolean value) {
        for (Component c : linkedComponents) {
            if (c != null) {
                c.setEnabled(value);
            }
        }
    }
}
