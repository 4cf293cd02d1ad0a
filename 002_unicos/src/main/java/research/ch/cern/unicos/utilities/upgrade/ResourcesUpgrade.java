package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.FileUtils;
import research.ch.cern.unicos.utilities.upgrade.exception.ResourcesUpgradeException;

/**
 * Class in charge of the occasional upgrade of the application resources.
 */
@Service
@Lazy
public class ResourcesUpgrade
{
  /**
   * Shared instance, set by the constructor whenever the bean is built. The static upgrade reads
   * it, and asks the bean factory for the bean only while it is still null.
   */
  private static ResourcesUpgrade myself;

  /** The resources to be installed. */
  private UabResource resources;
  /** The application path. */
  private String applicationPath;

  private List<Package> subPackages;

  /** The human readable description of this update. */
  public static final String DESCRIPTION = "Upgrading the application resources ...";

  @Inject
  private IResourcesManager resManager;

  @Inject
  private UABLogger uabLogger;

  @Inject
  private CoreManager coreManager;
  
  private static final Logger LOGGER = Logger.getLogger(ResourcesUpgrade.class.getName());

  /**
   * Private constructor; registers the instance as the shared one.
   */
  private ResourcesUpgrade()
  {
    myself = this;
  }

  /**
   * Upgrade the resources in the application.
   *
   * @param applicationPath The application path.
   * @param resources The resources to be upgraded.
   * @param subPackages The resources subpackages to be considered.
   * @return True when the upgrade completed; failures are reported with an exception.
   * @throws ResourcesUpgradeException If the resources can't be upgraded.
   */
  public static boolean upgrade(String applicationPath, UabResource resources, List<Package> subPackages)
      throws ResourcesUpgradeException
  {
    // The class is lazy, so no instance may exist yet. Requesting the bean runs the constructor,
    // which stores it in myself.
    if (myself == null)
    {
      myself = CoreManager.getCoreBeansFactory().getBean(ResourcesUpgrade.class);
    }
    return myself.upgradeNonStatic(applicationPath, resources, subPackages);
  }

  /**
   * Non static method of the upgrade function.
   *
   * @param applicationPath The application path.
   * @param resources The resources to be upgraded.
   * @param subPackages The resources subpackages to be considered.
   * @return True when the upgrade completed; failures are reported with an exception.
   * @throws ResourcesUpgradeException If the resources can't be upgraded.
   */
  public boolean upgradeNonStatic(String applicationPath, UabResource resources, List<Package> subPackages)
      throws ResourcesUpgradeException
  {
    uabLogger.log(Level.FINE, "Upgrading the application resources...", UserReportGenerator.type.DATA);

    // initialize applies the technical parameters and checks versions before run deletes anything,
    // so a version mismatch leaves the application folders untouched.
    if (!myself.initialize(applicationPath, resources, subPackages))
    {
      // When initialize reports false, nothing is extracted or deleted, yet the call still counts
      // as completed.
      return true;
    }
    try
    {
      run();
      return true;
    }
    catch (CouldNotExtractResourcesException e)
    {
      LOGGER.log(Level.SEVERE, "Exception running the ResourcesUpgrade.", e);
      // Only the message travels in the wrapping exception; the full stack trace goes to the
      // logger just above.
      throw new ResourcesUpgradeException(e.getMessage());
    }
  }

  /**
   * Initialize the instance.
   *
   * @param applicationPath The application path.
   * @param resources The resources to install.
   * @param subPackages The resources subpackages to be considered.
   * @throws ResourcesUpgradeException If the initialization or the version check fails.
   */
  private boolean initialize(String applicationPath, UabResource resources, List<Package> subPackages)
      throws ResourcesUpgradeException
  {
    coreManager.getTechnicalParametersBroker()
        .applyConfig(new FileSystemResource(applicationPath + "/UnicosApplication.xml"));
    this.applicationPath = applicationPath;
    this.resources = resources;
    this.subPackages = subPackages;

    try
    {
      this.resManager = ResourcesManager.getInstance();
      ResourcesPackageConfig rpc = ResourcesPackageConfig.getInstance(applicationPath);
      // Any failure here ends up as a ResourcesUpgradeException carrying only the message. That
      // includes loading the managers, reading the package config, or the version check itself
      // throwing.
      return compareVersions(rpc.getResourcesVersion(), resources);
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception initializing the ResourcesUpgrade instance.", e);
      throw new ResourcesUpgradeException(e.getMessage());
    }
  }

  /**
   * Compare the versions of the new and the current resources.
   *
   * @param appVersion The application resources version.
   * @param resource The resources to upgrade.
   * @return True if the application upgrade is compatible.
   * @throws ResourcesUpgradeException If the application uses a newer resources version than the one provided.
   */
  private boolean compareVersions(String appVersion, UabResource resource) throws ResourcesUpgradeException
  {
    DefaultArtifactVersion applicationVersion = new DefaultArtifactVersion(appVersion);
    DefaultArtifactVersion resourcesVersion = new DefaultArtifactVersion(resource.getVersion());
    // Maven version ordering. Application 1.2.0 against resources 1.3.0 gives a negative result
    // and passes. Equal versions also pass, so the same resources can be reinstalled.
    int result = applicationVersion.compareTo(resourcesVersion);
    if (result <= 0)
    {
      return true;
    }
    else
    {
      throw new ResourcesUpgradeException(
          "The application is using a resources version greater than the resources package provided.");
    }
  }

  /**
   * Run the update of the resources.
   *
   * @throws CouldNotExtractResourcesException If the resources can't be extracted.
   */
  private void run() throws CouldNotExtractResourcesException
  {
    File baselineDir = new File(applicationPath + File.separator + "Baseline");
    // The whole Baseline folder is removed before extraction, so anything left there afterwards
    // comes from the new package.
    FileUtils.deleteFile(baselineDir);

    Package[] subPackageArray = null;
    // Both a null and an empty list hand null to extractResources, never an empty array.
    if( subPackages != null && !subPackages.isEmpty() )
    {
      subPackageArray = subPackages.toArray(new Package[ subPackages.size() ]);
    }

    resManager.extractResources(applicationPath, resources, subPackageArray);
    
    // Runs only after a successful extraction, so no META-INF folder remains in the application
    // afterwards.
    FileUtils.deleteFile(new File(applicationPath + File.separator + "META-INF"));
  }
}
