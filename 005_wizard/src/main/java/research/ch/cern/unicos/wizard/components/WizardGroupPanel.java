/*
 * Groups wizard panel parts under an optional titled border and passes listener registration,
 * loading, cleaning and validation on to each part it holds. Parts are added with addComponent,
 * and the lookups return them as Component, so every part is cast to Component there. Property
 * change listeners reach only the parts already added when the listener is registered. Lookup by
 * command key calls getCommandKey reflectively and skips any part where that call fails.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

public class WizardGroupPanel extends AWizardPanel implements IWizardPanelPart {

    private static final long serialVersionUID = -9029715324511658431L;

    private static final Font DEFAULT_FONT = new Font("Tahoma", Font.PLAIN, 11);

    private static final Logger LOGGER = Logger.getLogger(WizardGroupPanel.class.getName());

    /**
     * A null or empty title gives an empty border; otherwise a titled border with the help text is
     * drawn in an 11-point plain Tahoma font.
     */
    public WizardGroupPanel(String title, String helpText) {
        if (title != null && title.length() > 0) {
            WizardTitledBorder border = new WizardTitledBorder(title, helpText, this);
            border.setTitleFont(DEFAULT_FONT);
            this.setBorder(border);
        }
        else {
            this.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener p) {
        super.addPropertyChangeListener(propertyName, p);

        // Only parts present now get the listener; parts added later through addComponent do not.
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).addPropertyChangeListener(propertyName, p);
        }
    }

    public List<Component> findComponentsByCommandKey(String key) {
        List<Component> components = new ArrayList<>();
        for (IWizardPanelPart component : this.items) {
            try {
                Method method = component.getClass().getMethod("getCommandKey");
                Object commandKey = method.invoke(component);
                // Parts whose getCommandKey cannot be found or invoked are logged at FINE level
                // and left out of the result.
                if (commandKey.equals(key)) {
                    components.add((Component) component);
                }
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                LOGGER.log(Level.FINE, "Exception in findComponentsByCommandKey: ", e);
            }
        }

        return components;
    }

    /**
     * Returns all subcomponents of exactly the given class.
     */
    public List<Component> findComponentsByClass(Class<?> clazz) {
        List<Component> components = new ArrayList<>();
        for (IWizardPanelPart component : this.items) {
            // Uses exact class equality, so an instance of a subclass of clazz is not returned.
            if (component.getClass().equals(clazz)) {
                components.add((Component) component);
            }
        }
        return components;
    }

    public List<IWizardPanelPart> getComponentList() {
        // Returns the panel's own list, so changes made by callers change this panel's parts.
        return this.items;
    }

    public void addComponent(IWizardPanelPart component) {
        this.items.add(component);
    }

    @Override
    public void loadData() {
        for (int i = 0; i < this.items.size(); i++) {
            IWizardPanelPart component = this.items.get(i);
            // TypesToProcessTable parts are cleaned right before they load; all other parts are
            // only loaded.
            if (component instanceof TypesToProcessTable) {
                component.clean();
            }
            component.loadData();
        }
    }

    @Override
    public void clean() {
        for (IWizardPanelPart item : this.items) {
            // Only radio buttons are cleaned; other parts keep their state.
            if (item instanceof RadioButton) {
                item.clean();
            }
        }
    }

    /**
     * Check if all inner components are valid.
     */
    @Override
    protected void checkComponentsValue() {
        IWizardPanelPart component;
        for (int i = 0; i < this.items.size(); i++) {
            component = this.items.get(i);

            // Disabled or hidden parts never make the panel invalid. For example, with a hidden
            // invalid part followed by a visible, enabled valid part, the panel is valid.
            if (component.isEnabled() && component.isVisible() && !component.isDataValid()) {
                this.setDataValid(false);
                return;
            }
        }
        this.setDataValid(true);
    }

    /**
     * Validates all inner components; a radio button without a selection in its group makes the panel invalid.
     */
    @Override
    public void validateData() {
        // Starts valid and has no early exit, so every part is checked even after one has failed.
        this.setDataValid(true);

        for (int i = 0; i < this.items.size(); i++) {
            IWizardPanelPart component = this.items.get(i);
            if (component instanceof RadioButton) {
                ButtonGroup buttonGroup = ((RadioButton) component).getButtonGroup();
                // A radio button with no group, or with no selected button in its group, marks the
                // panel invalid, and its own validateData is skipped.
                if (buttonGroup == null || buttonGroup.getSelection() == null) {
                    this.setDataValid(false);
                    continue;
                }
            }

            component.validateData();
            if (!component.isDataValid()) {
                this.setDataValid(false);
            }
        }
    }
}
