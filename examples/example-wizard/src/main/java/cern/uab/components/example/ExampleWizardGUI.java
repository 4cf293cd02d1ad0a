/*
 * A Swing frame that serves as the example wizard's GUI: panels are cards in a CardLayout, the
 * header and navigation follow the descriptor of the current panel, and the buttons mirror
 * GenerationModel properties through propertyChange. Back, Next and Exit send action commands to
 * the controller, and three extra buttons run upgrade specs, repair specs and send feedback.
 * Progress of an upgrade or repair arrives as model properties, and updateUpgradeDialog shows it
 * in a modal dialog. Four flags, shared between calls and guarded by the frame's lock, handle show
 * and hide events arriving in either order. The frame listens to the model before it sets the
 * navigation actions and texts, so those reach the buttons.
 */
package cern.uab.components.example;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.wizard.AWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.actions.KeyboardAction;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.dialogs.MailFeedbackPanel;
import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;
import research.ch.cern.unicos.wizard.generation.GenerationModel;

/**
 * The plain frame of the example wizard: the panels in a card layout, the navigation buttons of the model, and the
 * upgrade, specs repair and feedback dialogs.
 */
public class ExampleWizardGUI extends JFrame implements IWizardGUI, PropertyChangeListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Prefix of the extra buttons' property names; for "navigationButton2Text" the digit gives
     * index '2' - '1' = 1 and the rest gives the kind "Text".
     */
    private static final String NAVIGATION_BUTTON = "navigationButton";

    private final GenerationModel model;

    private final ExampleController controller;

    private final CardLayout cards = new CardLayout();

    private final JPanel cardPanel = new JPanel(cards);

    private final JLabel header = new JLabel();

    private final JButton backButton = new JButton("Back");

    private final JButton nextButton = new JButton("Next");

    private final JButton exitButton = new JButton("Exit");

    /**
     * Four slots that start hidden; the constructor shows the first three, and the fourth only
     * appears if the model makes it visible.
     */
    private final JButton[] navigationButtons = new JButton[4];

    private final UpgradeDialog upgradeDialog = new UpgradeDialog(this, 3);

    /**
     * Set when a task reports a failed result, and cleared when the dialog is hidden.
     */
    private volatile boolean dialogError;

    /**
     * Set when a hide arrives while no dialog was shown, so a show that comes later can be
     * skipped.
     */
    private volatile boolean hiddenBeforeShown;

    /**
     * Copies dialogError at the moment of that early hide, so the later show still opens the
     * dialog to report the error.
     */
    private volatile boolean endedWithError;

    /**
     * True while this run's dialog has been opened normally; a hide uses it to decide whether to
     * close the dialog.
     */
    private volatile boolean dialogShown;

    /**
     * @param model the wizard model
     * @param controller the controller of the buttons
     */
    public ExampleWizardGUI(GenerationModel model, ExampleController controller)
    {
        super("UAB example wizard");
        this.model = model;
        this.controller = controller;
        controller.setWizard(this);
        model.addPropertyChangeListener(this);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < navigationButtons.length; i++)
        {
            navigationButtons[i] = new JButton();
            navigationButtons[i].setVisible(false);
            buttons.add(navigationButtons[i]);
        }
        addButton(buttons, backButton, BACK_BUTTON_ACTION_COMMAND);
        addButton(buttons, nextButton, NEXT_BUTTON_ACTION_COMMAND);
        addButton(buttons, exitButton, EXIT_BUTTON_ACTION_COMMAND);
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window does nothing by itself; the listener routes it through exit(1), which
        // disposes the frame and ends the JVM with code 1.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit(1);
            }
        });

        // Each action wraps a method reference, and the model passes it on to the matching button
        // through an Action property.
        model.setNavigationButton1Action(action(controller::upgradeSpecs));
        model.setNavigationButton1Text("Upgrade specs");
        model.setNavigationButton2Action(action(controller::repairSpecs));
        model.setNavigationButton2Text("Repair specs");
        model.setNavigationButton3Action(action(this::sendFeedback));
        model.setNavigationButton3Text("Send feedback");
        // Only the three configured buttons are shown; the fourth stays hidden.
        for (int i = 0; i < 3; i++)
        {
            navigationButtons[i].setVisible(true);
        }
    }

    private void addButton(JPanel buttons, JButton button, String command)
    {
        button.setActionCommand(command);
        // All three buttons share the controller, which tells them apart by their action command.
        button.addActionListener(controller);
        buttons.add(button);
    }

    /**
     * Wraps a Runnable as a KeyboardAction so it can be set on a button.
     */
    private static KeyboardAction action(Runnable runnable)
    {
        return new KeyboardAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                runnable.run();
            }
        };
    }

    /**
     * Asks for the feedback in a {@link MailFeedbackPanel}, with the zipped application attached, and sends it.
     */
    public void sendFeedback()
    {
        MailFeedbackPanel panel = new MailFeedbackPanel();
        // The backup is built on a separate thread so the dialog opens without waiting; when the
        // backup gives no path, the attachment is null.
        new Thread(() -> panel.setupAttachment(new SpecUpgradeFileUtils()
            .createUABDirectoryBackup(model.getApplicationPath()).map(File::new).orElse(null))).start();
        if (JOptionPane.showConfirmDialog(this, panel, "Send feedback", JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            // Only sent on OK, with the user.name system property as the user.
            controller.sendProjectToSupport(panel.getBody(), System.getProperty("user.name"), panel.getFrom(),
                panel.getAttachment());
        }
    }

    @Override
    public void registerWizardPanel(Object id, IPanelDescriptor descriptor)
    {
        model.registerPanel(id, descriptor);
        // The card is named id.toString(), the same name setCurrentPanel shows.
        cardPanel.add(descriptor.getPanelComponent(), id.toString());
    }

    @Override
    public void setCurrentPanel(Object id)
    {
        // The model is updated first, so getCurrentPanelDescriptor returns the new panel's
        // descriptor; the cast needs it to be a WizardPanelDescriptor.
        model.setCurrentPanel(id);
        cards.show(cardPanel, id.toString());
        WizardPanelDescriptor descriptor = (WizardPanelDescriptor) model.getCurrentPanelDescriptor();
        header.setText("<html><b>" + descriptor.getHeaderText() + "</b><br>" + descriptor.getHeaderDesc() + "</html>");
        // For ConfigurationPanelDescriptor, the back identifier is set and the next one is FINISH,
        // so Back is enabled and the button reads "Finish".
        model.setBackButtonEnabled(descriptor.getBackPanelIdentifier() != null);
        model.setNextFinishButtonText(WizardPanelDescriptor.FINISH.equals(descriptor.getNextPanelIdentifier()) ? "Finish"
            : "Next");
    }

    @Override
    public JFrame getFrame()
    {
        return this;
    }

    @Override
    public void showDialog()
    {
        // Fixed size, centred on the screen, because a null reference component centres the frame.
        setSize(700, 450);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public IWizardModel getModel()
    {
        return model;
    }

    @Override
    public void setNextFinishButtonEnabled(boolean enabled)
    {
        model.setNextFinishButtonEnabled(enabled);
    }

    @Override
    public void exit(int returnCode)
    {
        // System.exit follows, so this method does not return.
        dispose();
        System.exit(returnCode);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        Object value = evt.getNewValue();
        // Each kind is matched by its prefix, and a name with an unknown kind changes nothing.
        if (name.startsWith(NAVIGATION_BUTTON))
        {
            JButton button = navigationButtons[name.charAt(NAVIGATION_BUTTON.length()) - '1'];
            String kind = name.substring(NAVIGATION_BUTTON.length() + 1);
            if (kind.startsWith("Text"))
            {
                button.setText((String) value);
            }
            else if (kind.startsWith("Icon"))
            {
                button.setIcon((Icon) value);
            }
            else if (kind.startsWith("Enabled"))
            {
                button.setEnabled((Boolean) value);
            }
            else if (kind.startsWith("Visible"))
            {
                button.setVisible((Boolean) value);
            }
            else if (kind.startsWith("Action"))
            {
                button.setAction((Action) value);
            }
        }
        else if (AWizardModel.BACK_BUTTON_ENABLED_PROPERTY.equals(name))
        {
            backButton.setEnabled((Boolean) value);
        }
        else if (AWizardModel.NEXT_FINISH_BUTTON_ENABLED_PROPERTY.equals(name))
        {
            nextButton.setEnabled((Boolean) value);
        }
        else if (AWizardModel.NEXT_FINISH_BUTTON_TEXT_PROPERTY.equals(name))
        {
            nextButton.setText((String) value);
        }
        else if (name.startsWith("upgradeDialog") || name.startsWith("specsRepairDialog"))
        {
            updateUpgradeDialog(name, value);
        }
    }

    /**
     * Shows the upgrade or specs repair progress after the model's dialog properties. The dialog is modal: showing it
     * blocks the caller until the task hides it, or until the user accepts the error.
     */
    private void updateUpgradeDialog(String name, Object value)
    {
        boolean repair = name.startsWith("specsRepairDialog");
        // The step count comes first; each description then moves the dialog on one step with that
        // text.
        if (name.endsWith("StepsProperty"))
        {
            upgradeDialog.setStepNumber((Integer) value);
        }
        else if (name.endsWith("DescTextProperty"))
        {
            upgradeDialog.nextStep((String) value);
        }
        else if (name.endsWith("ResultProperty") && Boolean.FALSE.equals(value))
        {
            dialogError = true;
            whenShown(repair ? upgradeDialog::showSpecsRepairError : upgradeDialog::showUpgradeError);
        }
        else if (name.endsWith("VisibleProperty") && Boolean.TRUE.equals(value))
        {
            synchronized (this)
            {
                boolean ended = hiddenBeforeShown;
                hiddenBeforeShown = false;
                if (ended && !endedWithError)
                {
                    // the task ended well before the dialog was shown
                    return;
                }
                dialogShown = !ended;
            }
            upgradeDialog.setMode(repair ? UpgradeDialog.DialogMode.REPAIR : UpgradeDialog.DialogMode.UPGRADE);
            // Called outside the lock because the modal dialog blocks here, and the hide branch
            // needs the lock.
            upgradeDialog.setVisible(true);
        }
        else if (name.endsWith("VisibleProperty"))
        {
            synchronized (this)
            {
                hiddenBeforeShown = !dialogShown;
                endedWithError = dialogError;
                if (dialogShown && !dialogError)
                {
                    whenShown(() -> upgradeDialog.setVisible(false));
                }
                dialogShown = false;
                dialogError = false;
            }
        }
    }

    /**
     * Runs on the event thread once the dialog is shown: the task's events may come before the modal dialog is up.
     */
    private void whenShown(Runnable runnable)
    {
        // Re-posts itself on the event queue until the modal dialog is visible, then runs the task
        // once.
        SwingUtilities.invokeLater(() ->
        {
            if (upgradeDialog.isVisible())
            {
                runnable.run();
            }
            else
            {
                whenShown(runnable);
            }
        });
    }
}
