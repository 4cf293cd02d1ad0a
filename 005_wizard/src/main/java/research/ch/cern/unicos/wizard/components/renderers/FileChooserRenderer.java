package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link FileChooser} renderer: a path field with an optional browse button.
 * 
 */
public class FileChooserRenderer extends ALabelledComponentRenderer implements IComponentRenderer<FileChooser> {

    /**
     * Size of the browse button
     */
    protected static final Dimension BUTTON_SIZE = new Dimension(30, 20);

    @Override
    public void render(WizardGroupPanel panel, FileChooser component) {
        renderFileChooser(panel, component);
    }

    /**
     * Renders the path field, the browse button and the validation label of a file chooser.
     * 
     * @param panel Component panel
     * @param component The file chooser
     * @param extraButtons Components following the browse button
     */
    protected void renderFileChooser(WizardGroupPanel panel, FileChooser component, JComponent... extraButtons) {
        JLabel textLabel = getTextLabel(component);
        JLabel validationLabel = getValidationLabel(component);
        JTextField pathField = new JTextField();
        pathField.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        pathField.setName(component.getCommandKey());
        component.setSwingComponent(pathField);
        component.setTextLabel(textLabel);
        component.setValidationLabel(validationLabel);
        pathField.addActionListener(component);

        List<JComponent> trailing = new ArrayList<>();
        if (component.isShowBrowseButton()) {
            trailing.add(getButton(component, BUTTON_SIZE, "...", null, "Browse", "Browse"));
        }
        trailing.addAll(List.of(extraButtons));
        trailing.add(validationLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        addLabelledComponentToPanel(panel, component, textLabel, pathField, GridBagConstraints.HORIZONTAL, trailing.toArray(new JComponent[0]));

        component.loadData();
        component.setEnabled(component.isEnabled());
    }
}
