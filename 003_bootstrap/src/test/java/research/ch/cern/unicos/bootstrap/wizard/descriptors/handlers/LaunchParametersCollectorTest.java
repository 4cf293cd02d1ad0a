/*
 * Builds a WizardGroupPanel holding one component of each kind, each bound to a Swing widget, and
 * puts it in a WizardPanel. It then checks the "-Dkey=value" options that
 * LaunchParametersCollector gives for that panel.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import static org.junit.Assert.assertEquals;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The launch options the five parameter handlers give for a launch-parameter panel.
 */
public class LaunchParametersCollectorTest {

    /**
     * Sets the command key and the Swing widget, adds the component to the group, and returns it
     * with its own type so the caller can go on configuring it.
     */
    private static <T extends Component> T add(WizardGroupPanel group, T component, String commandKey,
            javax.swing.JComponent swing) {
        component.setCommandKey(commandKey);
        component.setSwingComponent(swing);
        group.addComponent(component);
        return component;
    }

    @Test
    public void givesTheOptionsOfTheEnabledComponentsAndTheSelectedAction() throws Exception {
        WizardGroupPanel group = new WizardGroupPanel(null, null);
        add(group, new CheckBox(), "-DpreserveExistingSheets", new JCheckBox("", true));
        JCheckBox disabled = new JCheckBox("", true);
        // This box is selected but disabled, and -Dignored is absent from the expected list, so
        // disabled components give no option.
        disabled.setEnabled(false);
        add(group, new CheckBox(), "-Dignored", disabled);
        // a path typed without Enter
        ((JTextField) add(group, new FileChooser(), "-Dconfig", new JTextField()).getSwingComponent()).setText("/work/app/config.xml");
        // Both radio buttons share the -Daction key; only the selected one's action command,
        // "generate", appears, and "upgrade" does not.
        add(group, new RadioButton(), "-Daction", new JRadioButton("", false)).setActionCommand("upgrade");
        add(group, new RadioButton(), "-Daction", new JRadioButton("", true)).setActionCommand("generate");
        ResourcesComboBox resources = add(group, new ResourcesComboBox(), "-DresourcesVersion",
                new JComboBox<>(new String[] {"1.0.0", "1.0.1"}));
        resources.setShowMultiPackageSelection(true);
        ((JComboBox<?>) resources.getSwingComponent()).setSelectedItem("1.0.1");
        // A single-item combo selects its only item by default, so 0.9.0 is given without an
        // explicit selection.
        add(group, new Select(), "-DupgradeResourcesVersion", new JComboBox<>(new String[] {"0.9.0"}));
        WizardPanel panel = new WizardPanel();
        panel.add(group, null);

        // The options follow the order in which the components were added to the group.
        assertEquals("[-DpreserveExistingSheets=true, -Dconfig=/work/app/config.xml, -Daction=generate, "
                + "-DresourcesVersion=1.0.1, -DupgradeResourcesVersion=0.9.0]",
                new LaunchParametersCollector().collect(panel).toString());
    }
}
