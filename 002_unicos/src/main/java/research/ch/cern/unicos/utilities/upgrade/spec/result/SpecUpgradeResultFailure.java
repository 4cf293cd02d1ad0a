/*
 * Failed upgrade result carrying its cause as a SpecFileUpgradeException; isSuccess always returns
 * false.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.result;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

public class SpecUpgradeResultFailure implements SpecUpgradeResult {
    public final SpecFileUpgradeException specFileUpgradeException;

    public SpecUpgradeResultFailure(SpecFileUpgradeException specFileUpgradeException) {
        this.specFileUpgradeException = specFileUpgradeException;
    }

    /**
     * Wraps any other exception so that callers always get the same exception type.
     */
    public SpecUpgradeResultFailure(Exception e) {
        this(new SpecFileUpgradeException(e));
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}
