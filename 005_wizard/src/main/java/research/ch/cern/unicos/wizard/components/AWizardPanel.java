package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/** Panel that contains all the component of a wizard panel
 * 
 *
 */
public abstract class AWizardPanel extends JPanel implements PropertyChangeListener {
    
    /** SVUID
     * 
     */
    private static final long serialVersionUID = 3762990119381864282L;
    
    protected boolean dataValid;
    
    protected PropertyChangeSupport propertyChangeSupport;
    
    protected List<IWizardPanelPart> items;
    
    /** Creates a wizard panel handler. This class list all the component of a panel,
     * listen to the component changes and update the wizard state (valid or not).
     * 
     * 
     */
    protected AWizardPanel() {
        super();
        this.items = new ArrayList<>();
        // Created after super() returns, so while JPanel's constructor runs, this field is still
        // null and the overrides below do nothing.
        this.propertyChangeSupport = new PropertyChangeSupport(this);
    }
    
    /** Check the data of all the components.
     * 
     */
    protected abstract void checkComponentsValue();
       
    /** Validate the data of all the components of this panel
     * 
     */
    public void validateData() {
        // Every item is validated, with no early exit, so each item refreshes its own state even
        // after one fails.
        dataValid = true;
        items.forEach(i -> {
            i.validateData(); 
            if(!i.isDataValid()) {
                dataValid = false;
            }
        });
    }
    
    /**
     * When a sub-component is changed to not valid, this event is raised and we set this panel not valid too
     * When a sub-component is changed to valid, check if the other components are valid. If all are valid
     * set this panel to valid.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if ((propertyName != null) && "dataValid".equals(propertyName)) {
            Object propertyValue = evt.getNewValue();
            // Assumes a non-null Boolean value; anything else throws.
            boolean value = ((Boolean) propertyValue).booleanValue();
    
            // Already in the reported state, so there is nothing to recompute.
            if (dataValid == value) {
                return;
            }
            if (dataValid) {
                // Changed (previously valid) when a sub-data become invalid
                // the panel will not be valid
                setDataValid(false);
                return;
            }
            // Because one sub-data become valid, all the other data can stay false
            // The panel can be valid
            checkComponentsValue();
        }
    }
    
    /**
     * @param valid the dataValid to set
     */
    public void setDataValid(boolean valid) {
        // Fires only on a real change, so listeners that react to it cannot loop.
        if (dataValid != valid) {
            dataValid = valid;
            firePropertyChange("dataValid", !valid, valid);
        }
    }
    
    /** 
     * The dataValid is set to true on validation and only set to false when a not valid data is found.
     * @return the dataValid
     */
    public boolean isDataValid() {
        return dataValid;
    }
    
    /**
     * Only the named form is redirected. Listeners added without a property name go to
     * JComponent's list and never receive "dataValid".
     */
    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener p) {
        // Null while JPanel's constructor runs, because Swing may register listeners before this
        // class's fields are set.
        if (propertyChangeSupport != null) {
            propertyChangeSupport.addPropertyChangeListener(propertyName, p);
        }
    }
    
    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener p) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyName, p);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // Null while JPanel's constructor runs, because Swing may fire property changes before
        // this class's fields are set.
        if (propertyChangeSupport != null) {
            // Fires only to listeners added by name through this class, not to those in
            // JComponent's own list. PropertyChangeSupport skips equal old and new values.
            propertyChangeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        }
    }
    
    /** This method add an action listener to all its components.
     * 
     * @param l  The action listener.
     */
    public void addActionListener(final ActionListener l) {
        // Only items present now get the listener; items added later do not.
        for(int i=0; i<items.size(); i++) {
            items.get(i).addActionListener(l);
        }
    }
    
    public void addDocumentListener(final DocumentListener l) {
        for(int i=0; i<items.size(); i++) {
            items.get(i).addDocumentListener(l);
        }
    }
    
    public void addItemListener(final ItemListener l) {
        for(int i=0; i < items.size(); i++) {
            items.get(i).addItemListener(l);
        }
    }
    
    public void addComponentPropertyChangeListener(final String property, final PropertyChangeListener l) {
        for(int i=0; i<items.size(); i++) {
            items.get(i).addPropertyChangeListener(property, l);
        }
    }
    
    /** This method cleans all its components. 
     * 
     */
    public void clean() {
        for(int i=0; i<items.size(); i++) {
            items.get(i).clean();
        }
    }
    
    /** Set this panel components enabled, or disable them
     * 
     * @param enabled Enable or disable the component
     */
    public void setComponentsEnabled(boolean enabled) {
        // The lock is the class object, so this is serialized with every other AWizardPanel
        // instance.
        synchronized(AWizardPanel.class) {
            for(int i=0; i<items.size(); i++){
                items.get(i).setEnabled(enabled);
            }
        }
    }
    
    /** Disable all the components listed to be disabled before any generation
     * 
     */
    public void disableBeforeGeneration() {
        synchronized(AWizardPanel.class) {
            for(int i=0; i<items.size(); i++){
                items.get(i).disableBeforeGeneration();
            }
        }
    }

    
    /** Enable all the components listed to be disabled before any generation
     * 
     */
    public void enableAfterGeneration() {
        synchronized(AWizardPanel.class) {
            for(int i=0; i<items.size(); i++){
                items.get(i).enableAfterGeneration();
            }
        }
    }
    
}
