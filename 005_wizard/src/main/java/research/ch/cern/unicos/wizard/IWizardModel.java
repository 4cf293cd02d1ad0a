package research.ch.cern.unicos.wizard;

import java.beans.PropertyChangeListener;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Model of a wizard: the current panel and the state shown by the GUI, published as bound properties.
 */
public interface IWizardModel {

    /**
     * Registers a listener of every property change of the model.
     *
     * @param l the listener
     */
    void addPropertyChangeListener(PropertyChangeListener l);

    /**
     * Sets the path of the application the wizard works on.
     *
     * @param path the application folder
     */
    void setApplicationPath(String path);

    /**
     * @return the descriptor of the panel currently shown
     */
    IPanelDescriptor getCurrentPanelDescriptor();
}
