/*
 * Runs a NewSpecUpgradeJob with the string-keyed transformation and value-mapping maps given at
 * construction. Job parameters are built from the initialize parameters. The backup specs are
 * copied to the job's input path and the specs to upgrade to its template path, then the job runs
 * and both copies are deleted whatever the outcome.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;
import research.ch.cern.unicos.utilities.upgrade.spec.steps.NewSpecUpgradeJob;
import research.ch.cern.unicos.utilities.upgrade.spec.steps.NewSpecUpgradeParameters;

class NewSpecUpgrade implements Upgrade {

  private final Map<String, List<SpecPathTransformation>> transformations;
  private final Map<String, List<ValueMapping>> valueMappings;

  public NewSpecUpgrade(Map<String, List<SpecPathTransformation>> transformations, Map<String, List<ValueMapping>> valueMappings) {
    this.transformations = transformations;
    this.valueMappings = valueMappings;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    NewSpecUpgradeParameters newSpecParameters = NewSpecUpgradeParameters.from(upgradeParameters);
    try {
      // Files.copy without options throws if the target already exists, so leftover files from an
      // earlier run would make this step fail; the deletes in finally prevent that.
      Files.copy(Paths.get(upgradeParameters.getSpecsBackupPath()),newSpecParameters.input);
      Files.copy(Paths.get(upgradeParameters.getSpecsToUpgradePath()),newSpecParameters.template);
      // A fresh job is created on each run, so no job state carries over between executions.
      new NewSpecUpgradeJob(transformations, valueMappings).execute(newSpecParameters);
    } catch (Exception e) {
      return new SpecUpgradeResultFailure(new SpecFileUpgradeException("Exception while executing the upgrade", e));
    } finally {
      // File.delete returns false rather than throwing when a file is absent, so cleanup after a
      // failed first copy does not mask the original exception.
      newSpecParameters.input.toFile().delete();
      newSpecParameters.template.toFile().delete();
    }
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
