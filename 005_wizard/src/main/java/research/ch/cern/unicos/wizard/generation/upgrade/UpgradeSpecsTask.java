/*
 * Runs a spec upgrade for one application on whatever thread executes it and reports the outcome
 * to the generation model. It reads the application's resource sub-packages, passes them with the
 * resource to SpecFileUpgrade.upgrade, and on success points the model at the upgraded specs. On
 * an unsuccessful result or a package configuration error, it restores the original specs from the
 * new-specs location. Every path ends by hiding the upgrade dialog.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.List;
import java.util.logging.Level;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * 
 * The UpgradeSpecsTask class is used to execute the specs upgrade operations in a
 * separated thread, updating the upgrade dialog of the model.
 * </p>
 */
public class UpgradeSpecsTask implements Runnable
{

  /**
   * Used both to load the package configuration and as the upgrade target.
   */
  private final String applicationPath;
  /**
   * Only read on failure, as the location passed to restoreOriginalSpecs.
   */
  private final String newSpecsLocation;
  private final UabResource appResource;
  private final IGenerationModel model;
  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  public UpgradeSpecsTask(String applicationPath, String newSpecsLocation, UabResource appResource,
      IGenerationModel model)
  {
    this.applicationPath = applicationPath;
    this.newSpecsLocation = newSpecsLocation;
    this.appResource = appResource;
    this.model = model;
  }

  @Override
  public void run()
  {
    try
    {
      // Throws ResourcesPackageConfigException, which skips the upgrade and goes straight to the
      // restore path in the catch block.
      ResourcesPackageConfig resourcesPackage = ResourcesPackageConfig.getInstance(applicationPath);
      List<Package> applicationPackages = Package.convert(resourcesPackage.getSubPackages());

      // The upgrade call takes an array, so the converted list is copied into one sized from the
      // list.
      Package[] packages = applicationPackages.toArray(new Package[0]);

      // Upgrade the spec
      CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
      SpecUpgradeResult result = SpecFileUpgrade.upgrade(applicationPath, appResource, packages);

      // The dialog result is set before any branching, so the dialog reflects success or failure
      // on both paths.
      model.setUpgradeDialogResult(result.isSuccess());
      if(result.isSuccess())
      {
        model.setSpecsPath(result.getOutputFilePath());
      }

      // The casts below rely on every unsuccessful result being a SpecUpgradeResultFailure
      // carrying the exception that caused it.
      if(!result.isSuccess())
      {
        String severeMessage =
            "An error occurred during the specs upgrade: "
                + ((SpecUpgradeResultFailure) result).specFileUpgradeException.getMessage();

        UABLOGGER.showSevereErrorWithStackTrace(
            ((SpecUpgradeResultFailure) result).specFileUpgradeException, severeMessage);
        SpecFileUpgrade.restoreOriginalSpecs(newSpecsLocation);
      }

      // The configuration is saved and re-applied whether or not the upgrade succeeded, so a new
      // specs path set above is persisted.
      Component.getConfigMapper().saveXML();
      CoreManager.getITechnicalParameters().applyConfig(Component.getConfigMapper().getConfigResource());

      model.setUpgradeDialogVisible(false);

      UABLOGGER.log( Level.FINE, "The specifications upgrade has been completed successfully",
          UserReportGenerator.type.DATA);
    }
    catch(ResourcesPackageConfigException e)
    {
      // The config is not saved on this path, so the model's specs path is left as it was.
      model.setUpgradeDialogResult(false);

      String severeMessage = "An error occurred during the specs upgrade: " + e.getMessage();
      UABLOGGER.showSevereErrorWithStackTrace(e, severeMessage);
      model.setUpgradeDialogVisible(false);
      SpecFileUpgrade.restoreOriginalSpecs(newSpecsLocation);
    }
  }
}
