/*
 * Upgrades a whole application (resources, config file and specs) and reports progress and results
 * through the generation model. Callers inject the model, resources, packages, model provider and
 * config-file upgrader through setters, then call run. run submits the work to a single-thread
 * executor and waits on it with a ten-minute timeout; on timeout the user chooses to keep waiting
 * or cancel. The worker validates inputs, builds a GenericApplicationUpgrader wired to dialog-text
 * callbacks, runs it, and saves the new specs path. The outcome is kept in an Optional that
 * isSuccessful reads.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.codehaus.plexus.util.StringUtils;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.application.GenericApplicationUpgrader;
import research.ch.cern.unicos.utilities.upgrade.application.IApplicationUpgrader;
import research.ch.cern.unicos.utilities.upgrade.exception.UpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;

/**
 * Runs a full application upgrade on a worker thread, bounded by a timeout that the user can
 * extend. The setters must be called before run, and isSuccessful only after it.
 */
public class UpgradeTask implements IUpgradeTask
{

  private static final Logger LOGGER = Logger.getLogger(UpgradeTask.class.getName());
  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * Returned by getUpgradeSteps, which subclasses can override to change the step count shown by
   * the dialog.
   */
  private static final int UPGRADE_STEPS = 3;
  protected String applicationPath;
  protected UabResource resources;
  protected List<Package> additionalPackages;
  protected boolean preserveSheets;
  protected IGenerationModel model;
  protected IUnicosApplicationModelProvider modelProvider;
  protected IConfigFileUpgrade configFileUpgrade;
  /**
   * Empty when the upgrade failed, timed out or was interrupted. It is null until run has been
   * called.
   */
  private Optional<SpecUpgradeResult> specUpgradeResult;

  @Override
  public void setModel(IGenerationModel model)
  {
    this.model = model;
    // The path and sheet flag are copied here once, so later changes to the model do not reach
    // this task unless setModel is called again.
    this.applicationPath = model.getApplicationPath();
    this.preserveSheets = model.isPreserveExistingSheets();
  }

  @Override
  public void setUpgradeResources(UabResource upgradeResources)
  {
    this.resources = upgradeResources;
  }

  @Override
  public void setAdditionalPackages(List<Package> additionalPackages)
  {
    this.additionalPackages = additionalPackages;
  }

  @Override
  public void setModelProvider(IUnicosApplicationModelProvider modelProvider)
  {
    this.modelProvider = modelProvider;
  }

  @Override
  public void setConfigFileUpgrade(IConfigFileUpgrade configFileUpgrade)
  {
    this.configFileUpgrade = configFileUpgrade;
  }

  /**
   * additionalPackages is not checked, so it may be null when passed to the upgrader.
   */
  protected void checkInputParameters() throws UpgradeApplicationException
  {
    if (model == null || resources == null || modelProvider == null || configFileUpgrade == null)
    {
      throw new UpgradeApplicationException("Some required resources for the application upgrade are missing.");
    }
    if (StringUtils.isBlank(applicationPath) || !new File(applicationPath).exists())
    {
      throw new UpgradeApplicationException("The application path parameter does not exist.");
    }
  }

  protected void initializeDialogSteps(int steps)
  {
    model.setUpgradeDialogSteps(steps);
  }

  protected int getUpgradeSteps()
  {
    return UPGRADE_STEPS;
  }

  @Override
  public void run()
  {
    // Reset first so a repeated run does not report the previous result.
    specUpgradeResult = Optional.empty();

    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future<Optional<SpecUpgradeResult>> future = executor.submit(() -> {
      try
      {
        // A missing dependency or path ends up in handleUpgradeFailure inside the worker, which
        // shows the error and marks the dialog failed.
        checkInputParameters();
        initializeDialogSteps(getUpgradeSteps());

        IApplicationUpgrader genericApplicationUpgrader = prepareUpgrader();

        // Upgrade
        SpecUpgradeResult result = genericApplicationUpgrader.upgradeApplication(applicationPath,
            getConfigTemplateProvider(), resources, additionalPackages,
            preserveSheets, isAdditionalUpgradeNecessary());

        model.setUpgradeDialogResult(result.isSuccess());
        // The mapper is replaced before the specs path is set and saved, so saveXML below acts on
        // the mapper taken from the technical parameters.
        Component.setConfigMapper(CoreManager.getITechnicalParameters().getXMLConfigMapper());
        model.setSpecsPath(result.getOutputFilePath()); // Changing specs path in the configuration

        Component.getConfigMapper().saveXML();
        // Reaching here does not mean success; isSuccessful also checks the result's own flag.
        return Optional.of(result);
      }
      catch(UpgradeApplicationException | UpgradeException | InterruptedException | ExecutionException
          | CouldNotOpenSpecsException | CouldNotSaveSpecsException e)
      {
        handleUpgradeFailure(e);
        return Optional.empty();
      }
    });

    // Blocks the calling thread until the worker returns, the user cancels after a timeout, or the
    // wait fails.
    specUpgradeResult = performUpgradeWithTimeout(future);

    model.setUpgradeDialogVisible(false);
    // shutdownNow interrupts the worker if it is still running, for example after an
    // InterruptedException while waiting.
    executor.shutdownNow();
  }

  private Supplier<Optional<Resource>> getConfigTemplateProvider()
  {
    // The supplier is lazy: the model config is only built when the upgrader asks for it. A
    // UnicosApplicationModelException becomes an empty Optional rather than failing the upgrade.
    return () -> {
      try
      {
        return Optional.of(modelProvider.getUpgradeModelConfig(resources, applicationPath).getConfigResource());
      }
      catch(UnicosApplicationModelException e)
      {
        return Optional.empty();
      }
    };
  }

  private void handleUpgradeFailure(Exception e)
  {
    // The message is shown to the user, sent to the standard logger with the stack trace, and the
    // dialog is marked failed.
    String severeMessage = "An error occurred during the application upgrade: " + e.getMessage();
    UABLOGGER.showSevereErrorWithStackTrace(e, severeMessage);
    LOGGER.log(Level.SEVERE, severeMessage, e);

    model.setUpgradeDialogResult(false);
  }

  private Optional<SpecUpgradeResult> performUpgradeWithTimeout(Future<Optional<SpecUpgradeResult>> future)
  {
    try
    {
      // Waits at most ten minutes per call; the worker keeps running in the background while the
      // dialog below is shown.
      return future.get(10, TimeUnit.MINUTES);
    }
    catch(TimeoutException e)
    {
      LOGGER.log(Level.FINEST, "Timeout occured when executing application upgrade.", e);

      int returnValue = JOptionPane.showConfirmDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
          "The upgrade task is taking too long, would you like to continue the upgrade operation?",
          "Upgrading specs file ...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if(returnValue == JOptionPane.YES_OPTION)
      {
        // Each Yes starts another ten-minute wait on the same future, with no limit on how many
        // times this can happen.
        return performUpgradeWithTimeout(future);
      }

      // On No the worker is interrupted, and SpecFileUpgrade.kill is called to stop the spec
      // upgrade.
      future.cancel(true);
      SpecFileUpgrade.kill();
    }
    catch(InterruptedException e)
    {
      LOGGER.log(Level.INFO, "The upgrade task execution was interrupted.", e);
    }
    catch(ExecutionException e)
    {
      LOGGER.log(Level.SEVERE, "An exception occurred when executing upgrade task.", e);
    }
    // Timeout followed by No, interruption, and execution failure all leave the result empty,
    // which makes isSuccessful false.
    return Optional.empty();
  }

  @Override
  public boolean isSuccessful()
  {
    // True only if a result exists and its isSuccess flag is set.
    return specUpgradeResult.filter(SpecUpgradeResult::isSuccess).isPresent();
  }

  protected IApplicationUpgrader prepareUpgrader()
  {
    SpecFileUpgrade specFileUpgrade = CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
    ResourcesUpgrade resourcesUpgrade = CoreManager.getCoreBeansFactory().getBean(ResourcesUpgrade.class);

    // Each callback ignores its argument and only changes the dialog text. The config text comes
    // from the injected upgrader's own description.
    Consumer<Void> resourcesCallback = aVoid -> model.setUpgradeDialogDescText("Upgrading the application resources ...");
    Consumer<Void> configCallback = aVoid -> model.setUpgradeDialogDescText(configFileUpgrade.getDescription());
    Consumer<Void> specCallback = aVoid -> model.setUpgradeDialogDescText("Upgrading the specifications file ...");

    return new GenericApplicationUpgrader(configFileUpgrade, specFileUpgrade, resourcesUpgrade,
        configCallback, specCallback, resourcesCallback);
  }

  /**
   * Overridable hook passed to the upgrader; here it always answers false.
   */
  protected Supplier<Boolean> isAdditionalUpgradeNecessary()
  {
    return () -> {
      return false;
    };
  }

}
