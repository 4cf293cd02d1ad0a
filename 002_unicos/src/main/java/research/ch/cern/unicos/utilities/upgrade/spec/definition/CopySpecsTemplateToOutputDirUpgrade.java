/*
 * An upgrade step that copies the specs template to the output location through the shared file
 * utilities. An IOException is wrapped in a SpecFileUpgradeException before going into the failure
 * result, so callers see the same exception type as from other steps.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.io.IOException;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

class CopySpecsTemplateToOutputDirUpgrade implements Upgrade {

  private SpecUpgradeFileUtils specUpgradeFileUtils;

  public CopySpecsTemplateToOutputDirUpgrade(SpecUpgradeFileUtils specUpgradeFileUtils) {
    this.specUpgradeFileUtils = specUpgradeFileUtils;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    try {
      // The model path is passed first and the path of the specs to upgrade second; swapping them
      // would change which file is written.
      this.specUpgradeFileUtils.copySpecsTemplateToOutputDir(upgradeParameters.getSpecsModelPath(),upgradeParameters.getSpecsToUpgradePath());
    } catch (IOException e) {
      return new SpecUpgradeResultFailure(new SpecFileUpgradeException(e));
    }
    // Reached only when the copy returned without throwing.
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
