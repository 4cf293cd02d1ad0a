/*
 * Drives a wizard controller through two registered panels by firing action events carrying the
 * button commands. It checks the current panel, the Back and Next/Finish button states and text,
 * the order of the property change events the model fires, and the exit codes recorded on
 * finishing and on cancelling.
 */
package research.ch.cern.unicos.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

public class WizardNavigationTest {

    /**
     * Sets the back and next identifiers at construction, so each test panel carries its own
     * neighbours; null means there is none.
     */
    static class Descriptor extends WizardPanelDescriptor {
        Descriptor(Object id, Object back, Object next) {
            super(id, new WizardPanel());
            setBackPanelIdentifier(back);
            setNextPanelIdentifier(next);
        }
    }

    /**
     * Only the action command string tells the buttons apart here; the source is a plain new
     * object.
     */
    private static void press(AWizardController controller, String command) {
        controller.actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, command));
    }

    @Test
    public void nextAndBackThroughTwoPanelsWithButtonStates() {
        TestWizard wizard = new TestWizard();
        // Constructing the wizard makes it the manager returned by getWizardManager, which is
        // asserted before the controller is attached.
        assertSame(wizard, AWizard.getWizardManager());
        AWizardController controller = new AWizardController() {
        };
        controller.setWizard(wizard);
        Descriptor first = new Descriptor("first", null, "second");
        Descriptor second = new Descriptor("second", "first", WizardPanelDescriptor.FINISH);
        wizard.registerWizardPanel("first", first);
        wizard.registerWizardPanel("second", second);
        List<String> changes = new ArrayList<>();
        wizard.getModel().addPropertyChangeListener(e -> changes.add(e.getPropertyName()));
        // The listener is added before the first setCurrentPanel, so the recorded list starts with
        // that call's event.
        wizard.setCurrentPanel("first");

        press(controller, IWizardGUI.NEXT_BUTTON_ACTION_COMMAND);
        assertSame(second, wizard.getModel().getCurrentPanelDescriptor());
        assertEquals(Boolean.TRUE, wizard.model.getBackButtonEnabled());
        assertEquals(Boolean.TRUE, wizard.model.getNextFinishButtonEnabled());
        // The second panel's next identifier is FINISH, so the Next button reads Finish here.
        assertEquals("Finish", wizard.model.getNextFinishButtonText());

        press(controller, IWizardGUI.BACK_BUTTON_ACTION_COMMAND);
        assertSame(first, wizard.getModel().getCurrentPanelDescriptor());
        assertEquals(Boolean.FALSE, wizard.model.getBackButtonEnabled());
        assertEquals("Next", wizard.model.getNextFinishButtonText());
        // Expected order: one event for selecting the first panel; then, for Next, the panel
        // change, Back enabled, Next enabled and the button text; then, for Back, the panel
        // change, Back disabled and the text.
        assertEquals(List.of("currentPanelDescriptorProperty", "currentPanelDescriptorProperty", "backButtonEnabledProperty",
                "nextButtonEnabledProperty", "nextButtonTextProperty", "currentPanelDescriptorProperty", "backButtonEnabledProperty",
                "nextButtonTextProperty"), changes);

        // Back on the first panel stays there; Next on the last one finishes with 0; Exit cancels with 1
        press(controller, IWizardGUI.BACK_BUTTON_ACTION_COMMAND);
        assertSame(first, wizard.getModel().getCurrentPanelDescriptor());
        assertNull(wizard.exitCode);
        press(controller, IWizardGUI.NEXT_BUTTON_ACTION_COMMAND);
        press(controller, IWizardGUI.NEXT_BUTTON_ACTION_COMMAND);
        assertEquals(Integer.valueOf(0), wizard.exitCode);
        press(controller, IWizardGUI.EXIT_BUTTON_ACTION_COMMAND);
        assertEquals(Integer.valueOf(1), wizard.exitCode);
    }
}
