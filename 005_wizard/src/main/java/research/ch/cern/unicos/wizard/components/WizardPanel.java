/*
 * Top-level wizard page that holds group panels and passes loading, cleaning, focus listeners and
 * value lookups on to them. Each group must come through add(panel, constraints), which both
 * records it in the items list and places it in the Swing container. Several methods cast every
 * item to WizardGroupPanel. Loading and cleaning turn off the static validation display on
 * Component for their duration and turn it back on at the end.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

public class WizardPanel extends AWizardPanel {

    private static final long serialVersionUID = -1246424242274826146L;

    private final Object panelType;

    public WizardPanel(Object panelType) {
        this.panelType = panelType;
    }

    public WizardPanel() {
        this.panelType = null;
    }

    public void add(WizardGroupPanel panel, Object o) {
        this.items.add(panel);
        super.add(panel, o);
    }

    @Override
    public void addFocusListener(FocusListener l) {
        // Does not call the superclass, so the listener is attached only to the groups present
        // now, not to this panel.
        for (int i = 0; i < this.items.size(); i++) {
            ((WizardGroupPanel) this.items.get(i)).addFocusListener(l);
        }
    }

    public Object getPanelType() {
        return this.panelType;
    }

    /**
     * Force re-loading of the panel data.
     */
    public void loadData() {
        // Defaults to hiding validation results while loading. The lock is on the class, so loads
        // of all WizardPanel instances run one at a time.
        synchronized (WizardPanel.class) {
            loadData(true);
        }
    }

    /**
     * Force re-loading of the panel data.
     * 
     * @param disableValidation
     *            If true validation is disabled
     */
    public void loadData(boolean disableValidation) {
        synchronized (WizardPanel.class) {
            if (disableValidation) {
                Component.setShowValidationResult(false);
            }
            for (int i = 0; i < this.items.size(); i++) {
                ((WizardGroupPanel) this.items.get(i)).loadData();
            }
            // Turned back on even when disableValidation was false, because the flag is shared by
            // all components.
            Component.setShowValidationResult(true);
        }
    }

    @Override
    public void clean() {
        Component.setShowValidationResult(false);
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).clean();
        }
        Component.setShowValidationResult(true);
    }

    @Override
    protected void checkComponentsValue() {

        boolean dataValidNewValue = true;

        for (int i = 0; i < this.items.size(); i++) {
            // Reads each group's current validity flag without validating again.
            if (!this.items.get(i).isDataValid()) {
                dataValidNewValue = false;
                break;
            }
        }
        this.setDataValid(dataValidNewValue);
    }

    public void setComponentValue(String key, String value) throws WrongComponentValueException {
        List<Component> components = findComponentsByCommandKey(key);
        // An unknown key changes nothing and throws nothing.
        if (!components.isEmpty()) {
            setComponentValue(components, value);
        }
    }

    private void setComponentValue(List<Component> components, String value) throws WrongComponentValueException {
        for (Component component : components) {
            if (component instanceof RadioButton) {
                RadioButton b = (RadioButton) component;
                // Radio buttons are matched against their action command ignoring case. For
                // example, with matching buttons whose commands are "A" and "B", the value "b"
                // selects B and stops the loop.
                if (value.equalsIgnoreCase(b.getActionCommand())) {
                    component.setValue(true);
                    return;
                }
            }
            else {
                if (component instanceof CheckBox) {
                    // Boolean.valueOf gives true only for "true" in any case, so "yes" clears the
                    // box. The loop goes on, so every matching check box gets the same state.
                    boolean selected = Boolean.valueOf(value);
                    CheckBox checkBox = (CheckBox) component;
                    ((JCheckBox)checkBox.getSwingComponent()).setSelected(selected);
                } else {
                    // Any other component takes the raw string, and only the first one found does.
                    component.setValue(value);
                    return;
                }
            }
        }
    }
    
    /**
     * @return All components, in the panel, with a specified command key
     */
    public List<Component> findComponentsByCommandKey(String key) {
        List<Component> components = new ArrayList<>();
        for (IWizardPanelPart panel : this.items) {
            // Results are concatenated in group order, then in the order of each group's parts.
            components.addAll(((WizardGroupPanel) panel).findComponentsByCommandKey(key));
        }
        return components;
    }

    public List<Component> findComponentsByClass(Class<?> clazz) {
        List<Component> components = new ArrayList<>();
        for (IWizardPanelPart panel : this.items) {
            components.addAll(((WizardGroupPanel) panel).findComponentsByClass(clazz));
        }
        return components;
    }

}
