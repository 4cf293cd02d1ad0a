/*
 * Shows a modal progress dialog for an upgrade or a specs repair, counting steps and switching to
 * an error view on failure. The caller picks the mode with setMode before setVisible(true), which
 * resets the step counter, icon and titles from that mode; each nextStep call then advances the
 * "Step n of m" prefix and replaces the description. showUpgradeError or showSpecsRepairError
 * swaps in the error icon and text and enables Accept, which disposes the dialog. All labels are
 * created in initComponents, so every other method relies on the constructor having finished.
 */
package research.ch.cern.unicos.wizard.dialogs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This dialog is shown during an upgrade process or during the repair process on the specs.
 */
public class UpgradeDialog extends JDialog {

  private static final long serialVersionUID = 6486200680726576113L;
  /**
   * numSteps is the total shown in the prefix, and currentStep is the last step shown, 0 before
   * the first nextStep.
   */
  private int numSteps;
  private int currentStep;
  private ImageIcon progressIcon;
  private ImageIcon errorIcon;
  private static final String UPGRADE_TITLE = "Upgrading ...";
  private static final String UPGRADE_PROGRESS_TITLE = "Please wait until the upgrade operation is completed.";
  private static final String UPGRADE_DESCRIPTION = "Upgrading configuration file ...";
  private static final String UPGRADE_ERROR_TITLE = "The upgrade operation couldn't be completed.";
  private static final String UPGRADE_ERROR_DESC = "Please roll back to the previous version of the application.";

  private static final String SPECS_REPAIR_TITLE = "Repairing specs file ...";
  private static final String SPECS_REPAIR_PROGRESS_TITLE = "Please wait until the specs repair operation is completed.";
  private static final String SPECS_REPAIR_ERROR_TITLE = "The specs repair operation couldn't be completed.";
  private static final String SPECS_REPAIR_ERROR_DESC = "Please check the user report window to get the error details.";
  private static final String SPECS_STEPS_FORMAT = "Step %d of %d: ";
  private static final Font TITLE_FONT = new Font("Tahoma", Font.PLAIN, 11);

  /**
   * Dialog mode, select how the current dialog will show results.
   */
  public enum DialogMode {UPGRADE, REPAIR}

  /**
   * Read only by setVisible, so a change takes effect the next time the dialog is shown.
   */
  private DialogMode currentMode = DialogMode.UPGRADE;

  /**
   * Creates a new UpgradeDialog.
   *
   * @param owner the parent of the dialog.
   * @param steps the number of steps.
   */
  public UpgradeDialog(JFrame owner, int steps) {
    // Modal: setVisible(true) blocks its caller until the dialog is hidden or disposed, so
    // nextStep and the error methods have to be called from code that is not waiting on that call.
    super(owner, true);
    // setStepNumber touches only the counters, so it can run before initComponents creates the
    // labels.
    setStepNumber(steps);
    initComponents();
    setResizable(false);
  }

  /**
   * set the mode.
   *
   * @param mode the mode
   */
  public void setMode(final DialogMode mode) {
    currentMode = mode;
  }

  /**
   * Placeholder text written while the components are built; its "Step 1 of 3" prefix is fixed and
   * does not come from numSteps.
   */
  private void initializeDefault() {
    this.setTitle(UPGRADE_TITLE);
    titleLabel.setText(UPGRADE_PROGRESS_TITLE);
    stepLabel.setText(String.format(SPECS_STEPS_FORMAT, 1, 3));
    descriptionLabel.setText(UPGRADE_DESCRIPTION);
  }

  /**
   * Initialize the dialog to show a upgrade operation.
   */
  public void initializeUpgrade() {
    this.setTitle(UPGRADE_TITLE);
    titleLabel.setText(UPGRADE_PROGRESS_TITLE);
  }

  /**
   * Initialize the dialog to show a spec repair operation.
   */
  public void initializeRepair() {
    this.setTitle(SPECS_REPAIR_TITLE);
    titleLabel.setText(SPECS_REPAIR_PROGRESS_TITLE);
  }

  /**
   * Set the number of steps.
   *
   * @param steps the number of steps
   */
  public void setStepNumber(final int steps) {
    numSteps = steps;
    currentStep = 0;
  }

  /**
   * Counts from 1 to numSteps and then wraps: with numSteps 3, successive calls show steps 1, 2,
   * 3, then 1 again.
   */
  private void incrementStep() {
    if (currentStep == numSteps) {
      currentStep = 1;
    }
    else {
      currentStep++;
    }
    stepLabel.setText(String.format(SPECS_STEPS_FORMAT, currentStep, numSteps));
  }

  /**
   * Set the next step with the selected text.
   *
   * @param text the text to set for the step
   */
  public void nextStep(final String text) {
    incrementStep();
    descriptionLabel.setText(text);
  }

  @Override
  public void setVisible(final boolean visible) {
    // Each show restarts the count, but the step label keeps its previous text until the next
    // nextStep call.
    currentStep = 0;
    imageLabel.setIcon(progressIcon);

    if (DialogMode.UPGRADE.equals(currentMode)) {
      this.initializeUpgrade();
    }
    else if (DialogMode.REPAIR.equals(currentMode)) {
      this.initializeRepair();
    }

    stepLabel.setVisible(true);
    // Accept stays disabled while work is in progress; only the two error methods enable it.
    acceptButton.setEnabled(false);
    // The wait cursor is set only when showing; the error methods restore the default cursor.
    if (visible) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    this.setLocationRelativeTo(getOwner());
    super.setVisible(visible);
  }

  /**
   * Show the upgrade error message.
   */
  public void showUpgradeError() {
    // Puts the dialog into its final error state: the step prefix is hidden and Accept is enabled,
    // so the user can dismiss the dialog.
    setCursor(Cursor.getDefaultCursor());
    imageLabel.setIcon(errorIcon);
    titleLabel.setText(UPGRADE_ERROR_TITLE);
    stepLabel.setVisible(false);
    descriptionLabel.setText(UPGRADE_ERROR_DESC);
    this.acceptButton.setEnabled(true);
  }

  /**
   * Show the spec repair error message.
   */
  public void showSpecsRepairError() {
    // Same error state as showUpgradeError, with the repair texts.
    setCursor(Cursor.getDefaultCursor());
    imageLabel.setIcon(errorIcon);
    titleLabel.setText(SPECS_REPAIR_ERROR_TITLE);
    stepLabel.setVisible(false);
    descriptionLabel.setText(SPECS_REPAIR_ERROR_DESC);
    this.acceptButton.setEnabled(true);
  }

  /**
   * Builds the dialog components and lays them out; called from the constructor.
   */
  private void initComponents() {
    // The window's close button does nothing, so the user can close the dialog only through Accept
    // once it is enabled.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    imageLabel = new JLabel();
    progressIcon = new ImageIcon(getClass().getResource("/research/ch/cern/unicos/wizard/icons/ajax-loader.gif"));
    errorIcon = new ImageIcon(getClass().getResource("/research/ch/cern/unicos/wizard/icons/errorIconBig.png"));
    imageLabel.setIcon(progressIcon);
    titleLabel = new JLabel();
    titleLabel.setFont(TITLE_FONT);
    stepLabel = new JLabel();
    descriptionLabel = new JLabel();
    acceptButton = new JButton();
    acceptButton.setEnabled(false);
    acceptButton.setText("Accept");
    // Accept disposes rather than hides, which releases the dialog's native window resources.
    acceptButton.addActionListener(e -> dispose());
    // Has to follow the label creation above, because it writes into those labels.
    initializeDefault();
    JPanel dialogUIContainer = new JPanel();
    dialogUIContainer.setLayout(new BoxLayout(dialogUIContainer, BoxLayout.PAGE_AXIS));
    dialogUIContainer.setBorder(new EmptyBorder(10, 10, 0, 10));
    // A zero-height strut 400 pixels wide, which makes the packed dialog at least that wide.
    dialogUIContainer.add(Box.createHorizontalStrut(400));

    Box stepAndTitleLabelContainer = Box.createHorizontalBox();
    stepAndTitleLabelContainer.setAlignmentX(Component.LEFT_ALIGNMENT);
    stepAndTitleLabelContainer.setBorder(new EmptyBorder(0, 0, 10, 0));
    stepAndTitleLabelContainer.add(stepLabel);
    stepAndTitleLabelContainer.add(titleLabel);

    Box verticalLabelContainer = Box.createVerticalBox();
    verticalLabelContainer.add(stepAndTitleLabelContainer);
    verticalLabelContainer.add(descriptionLabel);

    Box informationContainer = Box.createHorizontalBox();
    informationContainer.setAlignmentX(Component.CENTER_ALIGNMENT);
    informationContainer.add(imageLabel);
    informationContainer.add(Box.createHorizontalStrut(20));
    informationContainer.add(verticalLabelContainer);

    Box buttonContainer = Box.createHorizontalBox();
    buttonContainer.setBorder(new EmptyBorder(10, 0, 10, 0));
    buttonContainer.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonContainer.add(acceptButton);

    dialogUIContainer.add(informationContainer);
    dialogUIContainer.add(buttonContainer);
    getContentPane().add(dialogUIContainer);
    // pack sizes the dialog to its content, and the constructor then makes that size fixed with
    // setResizable(false).
    pack();
  }

  private JButton acceptButton;
  private JLabel descriptionLabel;
  private JLabel imageLabel;
  private JLabel stepLabel;
  private JLabel titleLabel;

}
