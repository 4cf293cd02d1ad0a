package research.ch.cern.unicos.wizard.generation;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Raised when a new application can not be created.
 */
public class CreateApplicationException extends WizardException {

    private static final long serialVersionUID = 16498871428258L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public CreateApplicationException(String message) {
        super(message);
    }
}
