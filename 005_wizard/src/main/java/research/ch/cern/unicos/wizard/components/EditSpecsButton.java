/*
 * A wizard button that opens the configured instances file with the desktop's default application,
 * from a click or from a direct call to the static method. A path that is missing, blank or not a
 * regular file is logged as a warning and shown in an error dialog. A failure to open the file is
 * logged as severe and shown the same way. Rendering goes through the visitor's render overload
 * for this type.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Button opening the specs file of the application with the desktop application.
 */
public class EditSpecsButton extends AButton {

    private static final Logger LOGGER = Logger.getLogger(EditSpecsButton.class.getName());

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editSpecsFile();
    }

    /**
     * Opens the specs file of the current application; shows an error when there is none.
     */
    public static void editSpecsFile() {
        String path = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
        // The null test comes first so trim and File never see null. A directory path also fails
        // isFile.
        if (path == null || path.trim().isEmpty() || !new File(path).isFile()) {
            // A null path leaves nothing after the newline in the message.
            String message = "The specs file doesn't exist:\n" + (path == null ? "" : path);
            LOGGER.log(Level.WARNING, message);
            JOptionPane.showMessageDialog(getWizardFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // IOException covers a file with no associated application or a failed launch.
            // UnsupportedOperationException covers a platform without this desktop action. Both
            // end in the dialog below.
            Desktop.getDesktop().open(new File(path));
        } catch (IOException | UnsupportedOperationException e) {
            String message = "The specs file can't be opened:\n" + path;
            LOGGER.log(Level.SEVERE, message, e);
            JOptionPane.showMessageDialog(getWizardFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
