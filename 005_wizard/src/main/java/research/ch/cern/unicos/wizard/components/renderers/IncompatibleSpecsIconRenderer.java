package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link IncompatibleSpecsIcon} renderer: a warning icon, shown by the component when the specs do not fit the resources.
 * 
 */
public class IncompatibleSpecsIconRenderer extends AComponentRenderer implements IComponentRenderer<IncompatibleSpecsIcon> {

    /**
     * Class path of the warning icon
     */
    private static final String WARNING_ICON = "/research/ch/cern/unicos/wizard/icons/warning.png";

    @Override
    public void render(WizardGroupPanel panel, IncompatibleSpecsIcon component) {
        JLabel iconLabel = new JLabel(component.getLabel(), new ImageIcon(IncompatibleSpecsIconRenderer.class.getResource(WARNING_ICON)),
                component.getLabelHorizontalAlignment());
        component.setSwingComponent(iconLabel);

        panel.addComponent(component);
        component.addPropertyChangeListener("dataValid", panel);
        component.setDataValid(true);
        addComponentToPanel(panel, component, iconLabel, GridBagConstraints.NONE);
        // Shown only once the specs are found incompatible
        component.setVisible(Boolean.TRUE.equals(component.getComponentData()));
    }
}
