/*
 * Checked exception that carries only a message; it adds nothing else to Exception.
 */
package research.ch.cern.unicos.wizard.components.exception;

public class LoadResourcesComboBoxException extends Exception {

    private static final long serialVersionUID = -8856170593906452213L;

    public LoadResourcesComboBoxException(String message) {
        super(message);
    }
}
