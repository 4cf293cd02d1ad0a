/*
 * Renders a ResourcesComboBox as a text label, a combo box and, if requested, a "..." button that
 * opens a MultiPackageSelectDialog, all laid out on one grid row. The pluginId and pluginVersion
 * fields are not set by render itself, so the setters have to be called before render for
 * loadResources to receive them. render creates the Swing widgets, attaches them to the component,
 * and then asks the component to load its resources. A load failure is logged and does not stop
 * rendering.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.exception.LoadResourcesComboBoxException;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;

/**
 * {@link ResourcesComboBox} renderer
 * 
 */
public class ResourcesComboBoxRenderer extends AComponentRenderer implements IComponentRenderer<ResourcesComboBox> {

    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(ResourcesComboBoxRenderer.class.getName());

    /**
     * Plugin id
     */
    protected String pluginId;
    /**
     * Plugin version
     */
    protected String pluginVersion;

    /**
     * Gets the plugin id.
     * 
     * @return Plugin ID
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * Sets the plugin ID to be used to get its resources.
     * 
     * @param pluginId Plugin ID
     */
    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * Returns the version of the resources populated in the combo box.
     * 
     * @return Plugin version
     */
    public String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * Sets the plugin version to be used to get its resources.
     * 
     * @param version Plugin version
     */
    public void setPluginVersion(String version) {
        this.pluginVersion = version;
    }


    /**
     * Widgets are attached to the component before loadResources is called, so the combo box
     * already exists when resources are loaded.
     */
    @Override
    public void render(WizardGroupPanel panel, ResourcesComboBox component) {

        int colNumber = component.getGridX();
        int rowNumber = component.getGridY();

        // Create the label.

        JLabel textLabel = getTextLabel(component);
        // Register the component with the panel.
        panel.addComponent(component);

        // The combo box is left empty here and filled later by loadResources. The component is its
        // action listener, so selections go to the component under the given action command.
        JComboBox comboBox = new JComboBox<>();
        comboBox.setMaximumSize(new Dimension(component.getWidth(), component.getHeight()));
        comboBox.setActionCommand(component.getActionCommand());
        comboBox.setName(component.getCommandKey());
        comboBox.addActionListener(component);
        component.setSwingComponent(comboBox);
        component.setTextLabel(textLabel);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = component.getLabelInsets();
        constraints.gridx = colNumber;
        constraints.gridy = rowNumber;
        constraints.gridwidth = component.getLabelGridWidth();
        constraints.gridheight = component.getLabelGridHeight();
        panel.add(textLabel, constraints);

        // The combo box starts just after the text label's span. For example, gridX 0 with a label
        // width of 1 puts it at column 1.
        constraints.gridx += constraints.gridwidth;
        constraints.gridwidth = component.getGridWidth();
        constraints.insets = component.getSwingComponentInsets();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        panel.add(comboBox, constraints);

        // The button takes the next single column after the combo box, and its zero weights keep
        // it from stretching. Its insets remain those of the combo box because they are not reset.
        if (component.isShowMultiPackageSelection()) {
            JButton multiPackageButton = getButton(component, new Dimension(30, 20), "...", null, "Select Additional Packages", "Select Additional Packages");
            constraints.gridx += constraints.gridwidth;
            constraints.gridwidth = 1;
            constraints.weightx = 0.0d;
            constraints.weighty = 0.0d;
            panel.add(multiPackageButton, constraints);

            // The dialog is owned by the shared wizard frame and is handed to the component along
            // with the button.
            MultiPackageSelectDialog multiPackageSelectDialog = new MultiPackageSelectDialog(Component.getWizardFrame(), "Select Additional Packages", true);
            component.setMultiPackageButton(multiPackageButton);
            component.setMultiPackageDialog(multiPackageSelectDialog);
        }
        // When pluginId or pluginVersion was never set, null is passed as is.
        try {
            component.loadResources(pluginId, pluginVersion);
        } catch (LoadResourcesComboBoxException e) {
            String message = "Exception loading the resources for plugin " + pluginId + " version " + pluginVersion;
            // The failure is only logged, so the combo box keeps whatever loadResources had put in
            // it before the exception.
            LOGGER.log(Level.WARNING, message, e);
        }

        // Calling setEnabled with the current value applies that state once the Swing widgets have
        // been created.
        component.setEnabled(component.isEnabled());
    }
}
