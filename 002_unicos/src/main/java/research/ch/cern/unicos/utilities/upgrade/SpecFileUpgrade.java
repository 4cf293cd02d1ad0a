package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FilenameUtils;
import org.springframework.context.annotation.Lazy;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecConversionPluginSelector;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializerConfiguration;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeInitializer;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler;
import research.ch.cern.unicos.utilities.upgrade.spec.definition.Upgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.definition.UpgradeFactory;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultSuccess;

/**
 * Class in charge of the specifications file upgrade process after a core upgrade. To run it, use: {@link #upgrade(String, UabResource, Package...)}.
 */
@Named
@Lazy
public class SpecFileUpgrade
{
  /**
   * Set by the package-private constructor when the container builds the bean. Every static method
   * dereferences it, so the bean must exist before any of them is called.
   */
  private static SpecFileUpgrade myself = null;

  @Inject
  private UABLogger uabLogger;

  @Inject
  private SpecConversionPluginSelector specConversionPluginSelector;

  /** A mapping between custom operation handler names and custom operation handler implementation. */
  @Inject
  private Map<String, ISpecificOperationsHandler> customSpecificOperationsHandlers;

  @Inject
  private SpecUpgradeInitializer specUpgradeInitializer;

  @Inject
  private SpecUpgradeFileUtils specUpgradeFileUtils;

  @Inject
  private UpgradeFactory upgradeFactory;

  /**
   * Constructor of the class; registers the instance used by the static methods.
   */
  SpecFileUpgrade()
  {
    myself = this;
  }

  /*
   * ==============================================================================================================================================
   * STATIC METHODS
   * ==============================================================================================================================================
   */

  /**
   * Upgrades the spec file located in the given path using a new core version and preserving the calculation sheets.
   *
   * @param applicationPath The path pointing to the application.
   * @param resource The version of the core that will be used to upgrade the spec.
   * @param subPackages the resources subpackages to be considered
   * @return The result of the upgrade operation.
   */
  public static SpecUpgradeResult upgrade(String applicationPath, UabResource resource,
      Package... subPackages)
  {
    // This overload always preserves the calculation sheets.
    return myself.upgrade(() -> myself.specUpgradeInitializer.initializeUpgrade(applicationPath, resource, true, subPackages));
  }

  /**
   * Upgrades the spec file located in the given path using a new core version and preserving the calculation sheets depending on the parameter.
   *
   * @param applicationPath The path pointing to the application.
   * @param resource The version of the core that will be used to upgrade the spec.
   * @param preserveSheets Whether or not to preserve the calculation sheets.
   * @param subPackages the resources subpackages to be considered
   * @return The result of the upgrade operation.
   */
  public static SpecUpgradeResult upgrade(String applicationPath, UabResource resource,
      boolean preserveSheets, Package... subPackages)
  {
    return myself.upgrade(() -> myself.specUpgradeInitializer.initializeUpgrade(applicationPath, resource, preserveSheets, subPackages));
  }

  /**
   * Upgrades the spec file using a new core version and preserving the calculation sheets depending on the parameter.
   *
   * @param specs the specs to be upgraded
   * @param resource The version of the core that will be used to upgrade the spec.
   * @param preserveSheets Whether or not to preserve the calculation sheets.
   * @param subPackages the resources subpackages to be considered
   * @return The result of the upgrade operation.
   */
  public static SpecUpgradeResult upgrade(IInstancesFacade specs, UabResource resource,
      boolean preserveSheets, Package... subPackages)
  {
    return myself.upgrade(() -> myself.specUpgradeInitializer.initializeUpgrade(specs, resource, preserveSheets, subPackages));
  }
  
  /**
   * Upgrades the spec file using a new core version and a given configuration for the initializer.
   * 
   * @param specs the specs to be upgraded
   * @param resource The version of the core that will be used to upgrade the spec.
   * @param initializerConfiguration the configuration for the initializer
   * @return the result of the upgrade operation
   */
  public static SpecUpgradeResult upgrade(IInstancesFacade specs, UabResource resource,
      SpecInitializerConfiguration initializerConfiguration)
  {
    // The configuration is set on the initializer obtained from the bean factory, not on the
    // injected specUpgradeInitializer used by the other overloads.
    SpecUpgradeInitializer initializer = CoreManager.getCoreBeansFactory()
        .getBean(SpecUpgradeInitializer.class);
    initializer.setSpecInitializerConfiguration(initializerConfiguration);
    
    // Sheets are never preserved in this variant, and no subpackages are passed.
    return myself.upgrade(() -> initializer.initializeUpgrade(specs, resource, false));
  }

  /**
   * Attempts to repair an already upgraded spec file located in the given path using a new core version and preserving the calculation sheets.
   *
   * @param specsFilePath The path pointing to the spec file.
   * @param resource The version of the already updated core that will be used to repair the spec.
   * @param subPackages the resources subpackages to be considered
   * @return The result of the repair operation.
   */
  public static SpecUpgradeResult repair(String specsFilePath, UabResource resource, Package... subPackages)
  {
    // Both repair variants always preserve the calculation sheets.
    return myself.upgrade(
        () -> myself.specUpgradeInitializer.initializeRepair(specsFilePath, resource, true, subPackages));
  }
  
  /**
   * Attempts to repair an already upgraded spec file located in the given path using an already present and updated core version and preserving the calculation sheets.
   *
   * @param componentId the id of the component
   * @param componentVersion the version of the component
   * @param specsFilePath The path pointing to the spec file.
   * @param subPackages the resources subpackages to be considered
   * @return The result of the repair operation.
   */
  public static SpecUpgradeResult repair(String componentId, String componentVersion, String specsFilePath, Package... subPackages)
  {
    return myself.upgrade(() -> myself.specUpgradeInitializer.initializeRepair(componentId, componentVersion, specsFilePath, true, subPackages));
  }
  
  /**
   * Performs an upgrade operation.
   * 
   * @param initializer the initializer to use
   * @return the result of the upgrade
   */
  private SpecUpgradeResult upgrade(Callable<SpecInitializeParameters> initializer)
  {
    // Every initializer variant runs inside this try. Anything they throw is turned into a result,
    // so this method never throws.
    try
    {
      uabLogger.log(Level.FINE, "Upgrading the specs file...", UserReportGenerator.type.DATA);

      SpecInitializeParameters parameters = initializer.call();
      // The handler is looked up by the name built from the spec extension. When no bean has that
      // name, the lookup yields null and null is passed to the factory as is.
      Upgrade upgrade = upgradeFactory.create(customSpecificOperationsHandlers.get(getCustomOperationsHandlerName(parameters)),
          parameters.getNewConfigFilePaths());

      SpecUpgradeResult result = upgrade.execute(parameters);
      if( !result.isSuccess() )
      {
        // A non-success result is cast to SpecUpgradeResultFailure. Any other type makes the cast
        // fail, and that is reported through the generic catch below.
        SpecFileUpgradeException specFileUpgradeException = ((SpecUpgradeResultFailure) result).specFileUpgradeException;
        uabLogger.log(Level.SEVERE, specFileUpgradeException.getMessage(),
            specFileUpgradeException);
        // The cause is logged separately so its own message also reaches the user report.
        if( specFileUpgradeException.getCause() != null )
        {
          uabLogger.log(Level.SEVERE, specFileUpgradeException.getCause().getMessage(),
              specFileUpgradeException.getCause());
        }
      }

      return result;
    }
    catch( SpecUpgradeSkippedException ex )
    {
      // A skipped upgrade is only a warning. It is reported as a success that points at the
      // absolute path of the specs.
      getUabLogger().log(Level.WARNING, ex.getMessage(), ex);
      return new SpecUpgradeResultSuccess(ex.getSpecsToUpgradePath().toAbsolutePath().toString());
    }
    catch(Exception e)
    {
      // Any other exception becomes a failure result carrying that exception.
      getUabLogger().log(Level.SEVERE, "Exception upgrading the specs file, " + e.toString(), e);
      return new SpecUpgradeResultFailure(e);
    }
  }

  /**
   * Attempts to restore the spec backup file, located in the given path, over the spec file.
   *
   * @param specsPath The path pointing to the spec file.
   * @return True if the restoration was possible, false otherwise.
   */
  public static boolean restoreOriginalSpecs(String specsPath)
  {
    // Only IOException turns into false; other runtime exceptions propagate to the caller.
    try
    {
      myself.uabLogger.log(Level.FINE, "Restoring the specs file...", UserReportGenerator.type.DATA);
      myself.specUpgradeFileUtils.restoreBackupFile(specsPath);
      myself.uabLogger.log(Level.FINE, "Specs file restored.", UserReportGenerator.type.DATA);
      return true;
    }
    catch (IOException e)
    {
      String errorMessage = "Exception while restoring the specs file: " + e.toString();
      // Only the exception text is reported here, not its stack trace.
      myself.uabLogger.log(Level.SEVERE, errorMessage, UserReportGenerator.type.DATA);
      myself.uabLogger.log(Level.CONFIG, "The original file can't be restored.", UserReportGenerator.type.DATA);
      return false;
    }
  }

  /**
   * Ends the upgrade operations; currently does nothing.
   */
  public static void kill()
  {
  }

  /**
   * Getter of uabLogger field.
   *
   * @return the uabLogger
   */
  private UABLogger getUabLogger()
  {
    return uabLogger;
  }
  
  /**
   * Constructs the custom operation handler name using the extension of the spec file that will be upgraded.
   * @param specInitializeParameters the object containing the path to the spec file
   * @return the custom operation handler name
   */
  private String getCustomOperationsHandlerName(SpecInitializeParameters specInitializeParameters)
  {
    // For example, a spec file "specs.xlsx" maps to the handler name
    // "specificOperationsHandler_xlsx". A file without extension maps to
    // "specificOperationsHandler_".
    return "specificOperationsHandler_" + FilenameUtils.getExtension(specInitializeParameters.getSpecsToUpgradePath());
  }
}
