/*
 * Repairs the application's specs file on a single worker thread. The repair uses the component id
 * and version together with the subpackages listed in the application's resources package config.
 * On success the model's specs path is pointed at the repaired output file. On a failure result or
 * an exception, the error is shown, the original specs are restored and the model's repair result
 * is set to false. The calling thread waits in ten-minute rounds, asking the user after each round
 * whether to keep waiting, then hides the repair dialog and shuts the executor down.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

public class RepairSpecsTask implements Runnable {

  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(RepairSpecsTask.class.getName());

  private final IGenerationModel model;
  private final String componentId;
  private final String componentVersion;

  public RepairSpecsTask(IGenerationModel model, String componentId, String componentVersion) {
    this.model = model;
    this.componentId = componentId;
    this.componentVersion = componentVersion;
  }

  @Override
  public void run() {
    ExecutorService executor = Executors.newSingleThreadExecutor();

    // The job reports its outcome through the model; the Optional it returns is empty on every
    // failure path.
    Future<Optional<SpecUpgradeResult>> future = executor.submit(
            () -> {
              try {
                model.setSpecsRepairDialogSteps(1);
                model.setSpecsRepairDialogDescText("Repairing the specifications file ...");

                ResourcesPackageConfig resourcesPackage = ResourcesPackageConfig.getInstance(model.getApplicationPath());
                List<Package> applicationPackages = Package.convert(resourcesPackage.getSubPackages());
                // Converted to an array to match the trailing parameter of repair.
                Package[] packages = applicationPackages.stream().toArray(Package[]::new);

                SpecFileUpgrade specFileUpgrade = CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
                SpecUpgradeResult specUpgradeResult = specFileUpgrade.repair(
                        componentId, componentVersion, model.getSpecsPath(), packages
                );

                if (specUpgradeResult.isSuccess()) {
                  // Later steps read the specs path from the model, so they pick up the repaired
                  // file rather than the original.
                  model.setSpecsPath(specUpgradeResult.getOutputFilePath());
                  return Optional.of(specUpgradeResult);
                }
                UABLOGGER.showSevereErrorWithStackTrace(
                        ((SpecUpgradeResultFailure)specUpgradeResult).specFileUpgradeException,
                        "An error occurred during the specs repair."
                );
                specFileUpgrade.restoreOriginalSpecs(model.getSpecsPath());
                model.setSpecsRepairDialogResult(false);

              } catch (ResourcesPackageConfigException | RuntimeException e) {
                UABLOGGER.showSevereErrorWithStackTrace(e, "An error occurred during the specs repair.");
                SpecFileUpgrade.restoreOriginalSpecs(model.getSpecsPath());
                model.setSpecsRepairDialogResult(false);
              }
              return Optional.empty();
            });

    // Blocks the thread running this task until the job finishes, the user gives up waiting, or
    // the wait is interrupted.
    performRepairWithTimeout(future);

    // Hidden on every outcome, including timeout and cancellation.
    model.setSpecsRepairDialogVisible(false);

    // shutdownNow interrupts the worker if it is still running, for example after the wait was
    // interrupted.
    executor.shutdownNow();
  }

  private Optional<SpecUpgradeResult> performRepairWithTimeout(Future<Optional<SpecUpgradeResult>> future) {
    try {
      // Each round waits at most ten minutes. Every YES starts another ten-minute round through a
      // recursive call.
      return future.get(10, TimeUnit.MINUTES);
    } catch (TimeoutException e) {
      int returnValue = JOptionPane.showConfirmDialog(
              AWizard.getWizardManager().getWizardGUI().getFrame(),
              "The repair task is taking too long, would you like to continue the repair operation?",
              "Repairing specs file ...",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);

      if (returnValue == JOptionPane.YES_OPTION) {
        return performRepairWithTimeout(future);
      }
      // On NO, the job is cancelled with an interrupt, SpecFileUpgrade.kill is called and the
      // original specs are restored from the model's current specs path.
      future.cancel(true);
      SpecFileUpgrade.kill();
      SpecFileUpgrade.restoreOriginalSpecs(model.getSpecsPath());
    } catch (InterruptedException e) {
      LOGGER.log(Level.INFO, "The repair task execution was interrupted.", e);
    } catch (ExecutionException e) {
      LOGGER.log(Level.SEVERE, "An exception occurred when executing repair task.", e);
    }
    return Optional.empty();
  }
}
