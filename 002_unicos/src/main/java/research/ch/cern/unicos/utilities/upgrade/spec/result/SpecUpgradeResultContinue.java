/*
 * Shared successful but non-final upgrade result; the private constructor makes the single
 * constant the only instance.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.result;

public class SpecUpgradeResultContinue implements SpecUpgradeResult {
    public static final SpecUpgradeResultContinue SPEC_UPGRADE_RESULT_CONTINUE = new SpecUpgradeResultContinue();

    private SpecUpgradeResultContinue() {
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public boolean isFinal() {
        return false;
    }
}
