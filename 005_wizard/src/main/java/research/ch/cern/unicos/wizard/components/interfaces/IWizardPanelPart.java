package research.ch.cern.unicos.wizard.components.interfaces;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentListener;

/**
 * A part of a wizard panel: a component or a group of components.
 */
public interface IWizardPanelPart {

    /** Checks the value and updates the dataValid property. */
    void validateData();

    /**
     * @return whether the value is valid
     */
    boolean isDataValid();

    /**
     * @param l listener of the actions of the part
     */
    void addActionListener(ActionListener l);

    /**
     * @param l listener of the text changes of the part
     */
    void addDocumentListener(DocumentListener l);

    /**
     * @param l listener of the item changes of the part
     */
    void addItemListener(ItemListener l);

    /**
     * @param propertyName the property
     * @param l listener of the property
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

    /** Empties the part. */
    void clean();

    /**
     * @param enabled the new state
     */
    void setEnabled(boolean enabled);

    /**
     * @return whether the part is enabled
     */
    boolean isEnabled();

    /**
     * @return whether the part is visible
     */
    boolean isVisible();

    /** Disables the part while a generation runs, when configured so. */
    void disableBeforeGeneration();

    /** Restores the part after a generation. */
    void enableAfterGeneration();

    /** Loads the value of the part from the application configuration. */
    void loadData();
}
