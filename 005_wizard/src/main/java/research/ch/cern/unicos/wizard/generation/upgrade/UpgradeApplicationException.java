package research.ch.cern.unicos.wizard.generation.upgrade;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Raised when an application can not be upgraded.
 */
public class UpgradeApplicationException extends WizardException {

    private static final long serialVersionUID = 12612147173268L;

    /**
     * Creates the exception.
     *
     * @param message the description of the failure
     */
    public UpgradeApplicationException(String message) {
        super(message);
    }
}
