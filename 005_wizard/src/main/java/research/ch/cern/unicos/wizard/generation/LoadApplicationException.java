package research.ch.cern.unicos.wizard.generation;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Raised when an application can not be loaded.
 */
public class LoadApplicationException extends WizardException {

    private static final long serialVersionUID = 25348294636714L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public LoadApplicationException(String message) {
        super(message);
    }
}
