/*
 * An upgrade step that hands the cloning of specific data to the injected handler and turns the
 * outcome into a result. A SpecFileUpgradeException becomes a failure result carrying it;
 * otherwise the step returns the shared continue result so that later steps run.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

class CloneSpecificDataUpgrade implements Upgrade {

  private ISpecificOperationsHandler handler;

  public CloneSpecificDataUpgrade(ISpecificOperationsHandler handler) {
    this.handler = handler;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    try {
      handler.cloneSpecificData(upgradeParameters);
    } catch (SpecFileUpgradeException e) {
      return new SpecUpgradeResultFailure(e);
    }
    // The same continue instance is returned every time rather than a new object.
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
