/*
 * An upgrade step that, when the parameters ask to preserve sheets, has the handler remove spare
 * device type sheets. It passes the backup specs path first and the path of the specs to upgrade
 * second. A SpecFileUpgradeException becomes a failure result.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

class RemoveSpareDeviceTypeSheetsUpgrade implements Upgrade {

  private final ISpecificOperationsHandler iSpecificOperationsHandler;

  public RemoveSpareDeviceTypeSheetsUpgrade(ISpecificOperationsHandler iSpecificOperationsHandler) {
    this.iSpecificOperationsHandler = iSpecificOperationsHandler;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    try {
      // The handler is called only when isPreserveSheets is true; when it is false the step does
      // nothing.
      if (upgradeParameters.isPreserveSheets()) {
        this.iSpecificOperationsHandler.removeSpareDeviceTypeSheets(upgradeParameters.getSpecsBackupPath(),
                                                                    upgradeParameters.getSpecsToUpgradePath());
      }
    } catch (SpecFileUpgradeException e) {
      return new SpecUpgradeResultFailure(e);
    }
    // Continue is returned both after a successful removal and when the flag skipped it, so
    // callers cannot tell the two apart.
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
