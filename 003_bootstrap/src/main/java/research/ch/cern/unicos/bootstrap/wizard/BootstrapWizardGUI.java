/*
 * Shows the wizard window: a header with title and description, a card area showing one registered
 * panel at a time, and Back, Next and Exit buttons wired to the controller. Panels are registered
 * in the model and added to the cards under the same key. The model drives the view through
 * property changes: each change to the current panel, a button text or a button enabled state is
 * applied to the matching Swing component. Every Swing update goes through onEventThread, so calls
 * from worker threads are moved onto the event dispatch thread.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import research.ch.cern.unicos.wizard.AWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The window of the Bootstrap: a header, the registered panels (one shown at a time) and the Back, Next and
 * Exit buttons, whose texts and states follow the {@link BootstrapWizardModel}.
 */
public class BootstrapWizardGUI implements IWizardGUI, PropertyChangeListener {

    private static final Logger LOGGER = Logger.getLogger(BootstrapWizardGUI.class.getName());

    private static final String EXIT_BUTTON_TEXT = "Exit";
    private static final String BACK_BUTTON_TEXT = "Back";
    private static final String NEXT_BUTTON_TEXT = "Next";

    /**
     * The model and controller are shared with the rest of the wizard; this class keeps only the
     * Swing components.
     */
    private final BootstrapWizardModel model;
    private final BootstrapWizardController controller;
    private final JFrame frame;
    /**
     * The CardLayout shows the child of cardPanel whose key equals the current panel id's
     * toString.
     */
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JLabel headerText = new JLabel();
    private final JLabel headerDesc = new JLabel();
    private final JButton backButton = new JButton(BACK_BUTTON_TEXT);
    private final JButton nextButton = new JButton(NEXT_BUTTON_TEXT);
    private final JButton exitButton = new JButton(EXIT_BUTTON_TEXT);

    /**
     * Builds the window and registers the controller on its buttons.
     *
     * @param title the window title
     * @param model the wizard model
     * @param controller the wizard controller
     */
    public BootstrapWizardGUI(String title, BootstrapWizardModel model, BootstrapWizardController controller) {
        this.model = model;
        this.controller = controller;
        // Wiring comes first: the controller gets this window and the model gets this listener
        // before any panel is registered or shown.
        controller.setWizard(this);
        model.addPropertyChangeListener(this);

        frame = new JFrame(title);
        JPanel header = new JPanel(new BorderLayout(5, 5));
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        headerText.setFont(headerText.getFont().deriveFont(Font.BOLD, 14f));
        header.add(headerText, BorderLayout.NORTH);
        header.add(headerDesc, BorderLayout.CENTER);
        header.add(new JSeparator(), BorderLayout.SOUTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Each button's action command is how the shared controller tells Back, Next and Exit
        // apart.
        addButton(buttons, backButton, BACK_BUTTON_ACTION_COMMAND);
        addButton(buttons, nextButton, NEXT_BUTTON_ACTION_COMMAND);
        addButton(buttons, exitButton, EXIT_BUTTON_ACTION_COMMAND);

        frame.getContentPane().add(header, BorderLayout.NORTH);
        frame.getContentPane().add(cardPanel, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        // The frame ignores a plain close; the listener below routes it through the Exit button
        // instead.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Clicking Exit programmatically sends the window close through the controller,
                // the same path as the Exit button.
                exitButton.doClick();
            }
        });
        frame.setPreferredSize(new Dimension(800, 560));
    }

    /**
     * @return the text of the Exit button
     */
    public static String getExitButtonText() {
        return EXIT_BUTTON_TEXT;
    }

    /**
     * @return the text of the Back button
     */
    public static String getBackButtonText() {
        return BACK_BUTTON_TEXT;
    }

    /**
     * @return the text of the Next button
     */
    public static String getNextButtonText() {
        return NEXT_BUTTON_TEXT;
    }

    /**
     * Sets the command before adding the listener, so the controller never sees an event from this
     * button without its command.
     */
    private void addButton(JPanel buttons, JButton button, String command) {
        button.setActionCommand(command);
        button.addActionListener(controller);
        buttons.add(button);
    }

    @Override
    public void registerWizardPanel(Object id, IPanelDescriptor descriptor) {
        model.registerPanel(id, descriptor);
        // The id's toString is the card key; showPanel must use the same string, or cards.show
        // finds no card and changes nothing.
        cardPanel.add(descriptor.getPanelComponent(), id.toString());
    }

    @Override
    public void setCurrentPanel(Object id) {
        // Updates the model first, then shows whatever descriptor the model now holds.
        model.setCurrentPanel(id);
        onEventThread(() -> showPanel(model.getCurrentPanelDescriptor()));
        // After the panel switch, the controller sets the buttons to the new panel's rules.
        controller.resetButtonsToPanelRules();
    }

    private void showPanel(IPanelDescriptor descriptor) {
        // No current panel is a no-op, so the card area and header keep their last content.
        if (descriptor == null) {
            return;
        }
        cards.show(cardPanel, descriptor.getPanelDescriptorIdentifier().toString());
        // Only WizardPanelDescriptor instances carry header texts; other descriptors leave the
        // previous header visible.
        if (descriptor instanceof WizardPanelDescriptor) {
            headerText.setText(((WizardPanelDescriptor) descriptor).getHeaderText());
            headerDesc.setText(((WizardPanelDescriptor) descriptor).getHeaderDesc());
        }
    }

    @Override
    public JFrame getFrame() {
        return frame;
    }

    @Override
    public void showDialog() {
        // Packing, centring and showing run together on the event thread;
        // setLocationRelativeTo(null) centres the frame on the screen.
        onEventThread(() -> {
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    @Override
    public IWizardModel getModel() {
        return model;
    }

    @Override
    public void setNextFinishButtonEnabled(boolean enabled) {
        model.setNextFinishButtonEnabled(enabled);
    }

    @Override
    public void exit(int returnCode) {
        LOGGER.log(Level.INFO, "Bootstrap closed ({0})", returnCode);
        // dispose releases the frame's resources; System.exit then ends the JVM, so this method
        // never returns.
        frame.dispose();
        System.exit(returnCode);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is read once into a local so the queued lambdas use the value from this
        // event.
        Object value = evt.getNewValue();
        switch (evt.getPropertyName()) {
        case AWizardModel.CURRENT_PANEL_DESCRIPTOR_PROPERTY:
            onEventThread(() -> showPanel((IPanelDescriptor) value));
            break;
        case AWizardModel.NEXT_FINISH_BUTTON_TEXT_PROPERTY:
            // String.valueOf turns a null value into the text null rather than throwing.
            onEventThread(() -> nextButton.setText(String.valueOf(value)));
            break;
        case AWizardModel.BACK_BUTTON_TEXT_PROPERTY:
            onEventThread(() -> backButton.setText(String.valueOf(value)));
            break;
        case AWizardModel.CANCEL_BUTTON_TEXT_PROPERTY:
            onEventThread(() -> exitButton.setText(String.valueOf(value)));
            break;
        case AWizardModel.NEXT_FINISH_BUTTON_ENABLED_PROPERTY:
            // Boolean.TRUE.equals treats null or any non-Boolean value as false, so the button is
            // disabled.
            onEventThread(() -> nextButton.setEnabled(Boolean.TRUE.equals(value)));
            break;
        case AWizardModel.BACK_BUTTON_ENABLED_PROPERTY:
            onEventThread(() -> backButton.setEnabled(Boolean.TRUE.equals(value)));
            break;
        // Properties with no matching component, such as the Bootstrap model's own properties, are
        // ignored here.
        default:
            break;
        }
    }

    /**
     * On the event thread the update runs at once; from any other thread it is queued with
     * invokeLater and runs later.
     */
    private static void onEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
