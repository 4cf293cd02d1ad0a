package research.ch.cern.unicos.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Base model of a wizard: the registered panels, the current panel and the state of the buttons (text, icon,
 * enabled, visible, action). Every change is published as a bound property named "...Property".
 */
public abstract class AWizardModel implements IWizardModel {

    /** Property of the current panel descriptor. */
    public static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";

    /** Property of the application path. */
    public static final String APPLICATION_PATH_PROPERTY = "applicationPathProperty";

    /** Property of the Next/Finish button text. */
    public static final String NEXT_FINISH_BUTTON_TEXT_PROPERTY = "nextButtonTextProperty";

    /** Property of the Back button text. */
    public static final String BACK_BUTTON_TEXT_PROPERTY = "backButtonTextProperty";

    /** Property of the Cancel/Exit button text. */
    public static final String CANCEL_BUTTON_TEXT_PROPERTY = "cancelButtonTextProperty";

    /** Property of the enabled state of the Next/Finish button. */
    public static final String NEXT_FINISH_BUTTON_ENABLED_PROPERTY = "nextButtonEnabledProperty";

    /** Property of the enabled state of the Back button. */
    public static final String BACK_BUTTON_ENABLED_PROPERTY = "backButtonEnabledProperty";

    /** The registered panels by identifier. */
    protected Map<Object, IPanelDescriptor> panelHashmap = new HashMap<>();

    /** Button texts by property name. */
    protected Map<String, Object> buttonTextHashmap = new HashMap<>();

    /** Button actions by property name. */
    protected Map<String, Object> buttonActionHashmap = new HashMap<>();

    /** Button icons by property name. */
    protected Map<String, Object> buttonIconHashmap = new HashMap<>();

    /** Enabled states of the buttons by property name. */
    protected Map<String, Object> buttonEnabledHashmap = new HashMap<>();

    /** Visible states of the buttons by property name. */
    protected Map<String, Object> buttonVisibleHashmap = new HashMap<>();

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private IPanelDescriptor currentPanel;

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * @param l the listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Publishes a property change to the listeners.
     *
     * @param propertyName the property
     * @param oldValue the old value
     * @param newValue the new value
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void setApplicationPath(String path) {
        firePropertyChange(APPLICATION_PATH_PROPERTY, null, path);
    }

    @Override
    public IPanelDescriptor getCurrentPanelDescriptor() {
        return currentPanel;
    }

    /**
     * Registers a panel.
     *
     * @param id the panel identifier
     * @param descriptor the panel descriptor
     */
    public void registerPanel(Object id, IPanelDescriptor descriptor) {
        panelHashmap.put(id, descriptor);
    }

    /**
     * @param id a panel identifier
     * @return the descriptor registered under the identifier, or null
     */
    public IPanelDescriptor getPanelDescriptor(Object id) {
        return panelHashmap.get(id);
    }

    /**
     * Makes the panel registered under the identifier the current one.
     *
     * @param id the panel identifier; an unknown identifier leaves the current panel
     */
    public void setCurrentPanel(Object id) {
        IPanelDescriptor next = panelHashmap.get(id);
        if (next != null) {
            IPanelDescriptor old = currentPanel;
            currentPanel = next;
            firePropertyChange(CURRENT_PANEL_DESCRIPTOR_PROPERTY, old, next);
        }
    }

    /**
     * @return the Next/Finish button text
     */
    public Object getNextFinishButtonText() {
        return buttonTextHashmap.get(NEXT_FINISH_BUTTON_TEXT_PROPERTY);
    }

    /**
     * @param text the Next/Finish button text
     */
    public void setNextFinishButtonText(String text) {
        setButtonState(buttonTextHashmap, NEXT_FINISH_BUTTON_TEXT_PROPERTY, text);
    }

    /**
     * @return the Back button text
     */
    public Object getBackButtonText() {
        return buttonTextHashmap.get(BACK_BUTTON_TEXT_PROPERTY);
    }

    /**
     * @param text the Back button text
     */
    public void setBackButtonText(String text) {
        setButtonState(buttonTextHashmap, BACK_BUTTON_TEXT_PROPERTY, text);
    }

    /**
     * @return the Cancel button text
     */
    public Object getCancelButtonText() {
        return buttonTextHashmap.get(CANCEL_BUTTON_TEXT_PROPERTY);
    }

    /**
     * @param text the Cancel button text
     */
    public void setCancelButtonText(String text) {
        setButtonState(buttonTextHashmap, CANCEL_BUTTON_TEXT_PROPERTY, text);
    }

    /**
     * @return whether the Next/Finish button is enabled
     */
    public Boolean getNextFinishButtonEnabled() {
        return (Boolean) buttonEnabledHashmap.get(NEXT_FINISH_BUTTON_ENABLED_PROPERTY);
    }

    /**
     * @param enabled whether the Next/Finish button is enabled
     */
    public void setNextFinishButtonEnabled(Boolean enabled) {
        setButtonState(buttonEnabledHashmap, NEXT_FINISH_BUTTON_ENABLED_PROPERTY, enabled);
    }

    /**
     * @return whether the Back button is enabled
     */
    public Boolean getBackButtonEnabled() {
        return (Boolean) buttonEnabledHashmap.get(BACK_BUTTON_ENABLED_PROPERTY);
    }

    /**
     * @param enabled whether the Back button is enabled
     */
    public void setBackButtonEnabled(Boolean enabled) {
        setButtonState(buttonEnabledHashmap, BACK_BUTTON_ENABLED_PROPERTY, enabled);
    }

    private void setButtonState(Map<String, Object> states, String property, Object newValue) {
        Object oldValue = states.get(property);
        if (!Objects.equals(oldValue, newValue)) {
            states.put(property, newValue);
            firePropertyChange(property, oldValue, newValue);
        }
    }
}
