/*
 * Opens a configured file with the desktop's default application when the button is clicked. The
 * path comes from getFilePath. A relative path is resolved through AbsolutePathBuilder before
 * opening. Any failure is shown in an error dialog over the wizard frame and also logged at SEVERE
 * level.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.AWizard;

public class OpenFileButton extends AButton {

  private static final Logger LOGGER = Logger.getLogger(OpenFileButton.class.getName());
  
  protected String filePath;
  
  @Override
  public void actionPerformed(ActionEvent e) {
    String path = getFilePath();
    // A null path means no file was set, so the click does nothing.
    if (path == null) {
      return;
    }

    File file = new File(path);

    // Without this step a relative path would resolve against the process working directory, so
    // the AbsolutePathBuilder result is used instead.
    if (!file.isAbsolute()) {
      file = new File(AbsolutePathBuilder.getAbsolutePath(path));
    }
    try {
      Desktop.getDesktop().open(file);
    } catch (FileNotFoundException | IllegalArgumentException exception) {
      String message = "The selected file doesn't exist:\n" + file.getAbsolutePath();
      JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                    message,
                                    "Error", JOptionPane.ERROR_MESSAGE);
      LOGGER.log(Level.SEVERE, message, exception);
    } catch (IOException exception) {
      String message = "The selected file can't be opened:\n" + file.getAbsolutePath();
      JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                    message,
                                    "Error", JOptionPane.ERROR_MESSAGE);
      LOGGER.log(Level.SEVERE, message, exception);
    }
  }

  /**
   * Set the path of the file that must be opened
   * @param file a file path
   */
  public void setFilePath(String file) {
    this.filePath = file;
  }
  
  /**
   * Get the filepath attribute, in other words the path of the file to open
   * @return the file path
   */
  public String getFilePath() {
    return this.filePath;
  }
}
