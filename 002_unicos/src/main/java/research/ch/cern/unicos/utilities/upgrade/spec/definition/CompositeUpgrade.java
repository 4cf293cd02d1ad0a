/*
 * Runs its child upgrades one after another with the same parameters. It stops at the first result
 * that reports itself final and returns it, or returns continue when no child gives a final result
 * or there are no children.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.Arrays;
import java.util.List;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;

class CompositeUpgrade implements Upgrade {

  private final List<Upgrade> upgrades;

  public CompositeUpgrade(Upgrade... upgrades) {
    // Arrays.asList gives a fixed-size list backed by the varargs array.
    this.upgrades = Arrays.asList(upgrades);
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    for (Upgrade upgrade : upgrades) {
      SpecUpgradeResult result = upgrade.execute(upgradeParameters);
      if (result.isFinal())
        return result;
    }
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
