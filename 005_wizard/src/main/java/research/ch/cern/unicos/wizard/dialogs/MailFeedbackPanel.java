/*
 * Builds a feedback form with recipient and sender address fields, a free-text body and an
 * attachment area, and exposes their current values through getters. Both address fields are
 * checked by EmailVerifier, which accepts lists separated by semicolons, commas or spaces. The
 * attachment is supplied later through setupAttachment: until then the area shows a placeholder,
 * and afterwards it shows either a red error or the underlined file name, which opens a Save As
 * dialog on click to copy the file. The attachment reference is set at once, while its label
 * updates are queued on the Swing event thread.
 */
package research.ch.cern.unicos.wizard.dialogs;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.java.dev.designgridlayout.DesignGridLayout;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.ClassPathResource;

import research.ch.cern.unicos.wizard.AWizard;

/**
 * The MailFeedbackPanel extends a JPanel and manages the mail to UNICOS Support form.
 */
public class MailFeedbackPanel extends JPanel {

  private static final Logger LOGGER = Logger.getLogger(MailFeedbackPanel.class.getName());
  private static final long serialVersionUID = -373851901542478050L;
  /**
   * With UNDERLINE nested inside, a file named "report.zip" is shown as
   * "<html>&nbsp;<u>report.zip</u></html>".
   */
  private static final String ATTACHMENT_NAME_FORMAT = "<html>&nbsp;%s</html>";
  private static final String UNDERLINE = "<u>%s</u>";

  private final JTextField fromField;
  private final JTextField toField;
  private final JTextArea bodyField;
  private final Box attachmentBox;
  private final JLabel attachmentNameLabel;
  /**
   * Null until setupAttachment runs, and stays null if that call passes null; returned as is by
   * getAttachment.
   */
  private File attachment;

  /**
   * Mail Panel, which contains all the inputs for sending the e-mail:
   * <ul>
   * <li>From text field</li>
   * <li>To text field</li>
   * <li>Body text area</li>
   * <li>Attachment</li>
   * </ul>
   */
  public MailFeedbackPanel() {
    final DesignGridLayout layout = new DesignGridLayout(this);

    fromField = new JTextField();
    fromField.setInputVerifier(new EmailVerifier());
    // The default sender is built from the operating-system user name property.
    fromField.setText(System.getProperty("user.name") + "@mail.example");

    toField = new JTextField();
    toField.setInputVerifier(new EmailVerifier());
    toField.setText("feedback.desk@mail.example");

    bodyField = new JTextArea(10, 50);

    JScrollPane scroller = new JScrollPane(bodyField);

    attachmentBox = Box.createHorizontalBox();
    // The icon is optional: if loading fails, the box holds only the name label.
    Optional<BufferedImage> attachmentIcon = getAttachmentIcon();
    if (attachmentIcon.isPresent()) {
      JLabel attachmentIconLabel = new JLabel();
      attachmentIconLabel.setIcon(new ImageIcon(attachmentIcon.get()));
      attachmentBox.add(attachmentIconLabel);
    }

    // Placeholder text shown until setupAttachment replaces it.
    attachmentNameLabel = new JLabel(String.format(ATTACHMENT_NAME_FORMAT, "Generating attachment..."));
    attachmentBox.add(attachmentNameLabel);

    layout.row().grid(new JLabel("Support address:")).add(toField);
    layout.row().grid(new JLabel("Your email:")).add(fromField);
    layout.row().grid(new JLabel("Feedback:")).add(scroller);
    layout.row().grid(new JLabel("Attachment:")).add(attachmentBox);
  }

  /**
   * Getter for the 'From' text field.
   *
   * @return the sender address
   */
  public String getFrom() {
    return fromField.getText();
  }

  /**
   * Getter for the 'To' text field.
   *
   * @return the recipient address
   */
  public String getTo() {
    return toField.getText();
  }

  /**
   * Getter for the Feedback body text area.
   *
   * @return the feedback text
   */
  public String getBody() {
    return bodyField.getText();
  }

  /**
   * Add the attachment.
   *
   * @param attachment the attachment file
   */
  public void setupAttachment(final File attachment) {
    // Stored before the queued label update, so getAttachment sees the file at once; invokeLater
    // keeps the Swing changes on the event thread whichever thread calls this.
    this.attachment = attachment;
    SwingUtilities.invokeLater(() -> {
      // Null means no attachment could be made, so an error is shown in red and no click handler
      // is added.
      if (attachment == null) {
        attachmentNameLabel.setText(String.format(ATTACHMENT_NAME_FORMAT,
                "Error: Please close the spec file (if opened) and try again."));
        attachmentNameLabel.setForeground(Color.RED);
      }
      else {
        final String underlinedAttachmentName = String.format(UNDERLINE, attachment.getName());
        attachmentNameLabel.setText(String.format(ATTACHMENT_NAME_FORMAT, underlinedAttachmentName));
        attachmentNameLabel.setForeground(Color.BLUE);
        // The listener sits on the whole box, so a click on either the icon or the name opens the
        // dialog.
        attachmentBox.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(final MouseEvent e) {
            try {
              final FileDialog saveAsDialog = new FileDialog(
                      AWizard.getWizardManager().getWizardGUI().getFrame(), "Save As ...", FileDialog.SAVE);
              saveAsDialog.setVisible(true);

              // getFile returns null when the user cancels, and then nothing is copied.
              final String targetFile = saveAsDialog.getFile();

              if (targetFile != null) {
                final String targetDirectory = saveAsDialog.getDirectory();
                // The target path joins the chosen directory and file name; FileUtils.copyFile
                // overwrites an existing file at that path.
                FileUtils.copyFile(attachment, new File(targetDirectory + targetFile));
              }
            }
            catch (IOException e1) {
              // A failed copy is only logged; the user sees no message.
              LOGGER.warning("Unable to save the attachment file " + e1.getMessage());
            }
          }
        });
      }
    });
  }

  /**
   * Return the attachment.
   *
   * @return File
   */
  public File getAttachment() {
    return attachment;
  }

  /**
   * Load the attachment icon.
   *
   * @return the attachment icon
   */
  private Optional<BufferedImage> getAttachmentIcon()  {
    // On an IOException the stack trace is printed and an empty Optional is returned, so the
    // constructor skips the icon.
    try {
      return Optional.of(ImageIO.read(new ClassPathResource("/research/ch/cern/unicos/wizard/icons/attachment.png").getURL()));
    }
    catch (IOException e) {
      e.printStackTrace();
      return Optional.empty();
    }
  }

  /**
   * E-mail verifier
   */
  static class EmailVerifier extends InputVerifier {

    @Override
    public boolean verify(final JComponent comp) {
      // Starts true, so empty text, or text made only of separators, passes.
      boolean result = true;

      try {
        String addresses = ((JTextField) comp).getText();
        for (String address : addresses.split(";|,| ")) {
          if (!address.isEmpty()) {
            final InternetAddress emailAddr = new InternetAddress(address.trim());
            // validate throws AddressException for a malformed address, and the first bad address
            // ends the loop.
            emailAddr.validate();
          }
        }
      }
      catch (final AddressException ex) {
        final String message = "Address format exception: " + ex.getMessage();
        LOGGER.log(Level.INFO, message, ex);
        // Returning false makes Swing keep focus in the field, because the default
        // shouldYieldFocus delegates to verify.
        result = false;
      }
      return result;
    }
  }

}
