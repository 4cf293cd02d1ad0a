package research.ch.cern.unicos.utilities.upgrade.spec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.upgrade.SpecUpgradeSkippedException;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * Prepares the upgrade or the repair of a specifications file: finds the specs file, extracts the new resources, finds
 * the specs template and the upgrade configuration files in them and backs up the specs file.
 */
@Named
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SpecUpgradeInitializer
{
  /** The name of the application configuration file. */
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  /** The application parameter holding the specs file path. */
  private static final String SPECS_PARAMETER = "GeneralData:InstancesConfigurationFileName";

  /** The extension added to the specs file path to name its backup. */
  private static final String BACKUP_EXTENSION = ".bak";

  /** The configuration used when none is set: the template at the package root and the JSON upgrade configuration. */
  private static final SpecInitializerConfiguration DEFAULT_CONFIGURATION = new SpecInitializerConfiguration("Specs", "",
      "Resources/Upgrade/spec_upgrade.json");

  private static final Logger LOGGER = Logger.getLogger(SpecUpgradeInitializer.class.getName());

  @Inject
  private IResourcesManager resourcesManager;

  private SpecInitializerConfiguration configuration = DEFAULT_CONFIGURATION;

  /**
   * Sets the configuration telling where the specs template and the upgrade configuration files are in the resources.
   *
   * @param configuration the configuration
   */
  public void setSpecInitializerConfiguration(SpecInitializerConfiguration configuration)
  {
    this.configuration = configuration;
  }

  /**
   * Prepares the upgrade of the specs file of an application.
   *
   * @param applicationPath the path of the application folder
   * @param resource the new resources
   * @param preserveSheets whether to remove the device type sheets the original specs don't have
   * @param subPackages the resources sub-packages to be considered
   * @return the parameters of the upgrade
   * @throws SpecFileUpgradeException if the upgrade can't be prepared, or is not needed
   */
  public SpecInitializeParameters initializeUpgrade(String applicationPath, UabResource resource, boolean preserveSheets,
      Package... subPackages) throws SpecFileUpgradeException
  {
    // The application's configuration file is applied first, because the specs path parameter on
    // the next line is read from it.
    CoreManager.getITechnicalParameters()
        .applyConfig(new FileSystemResource(applicationPath + File.separator + CONFIG_FILE_NAME));
    // A null path here reaches initialize, which refuses it with a SpecFileUpgradeException.
    String specsPath = AbsolutePathBuilder.getApplicationPathParameter(SPECS_PARAMETER);
    return initialize(specsPath, resource, preserveSheets, subPackages);
  }

  /**
   * Prepares the upgrade of the given specs.
   *
   * @param specs the specs to be upgraded
   * @param resource the new resources
   * @param preserveSheets whether to remove the device type sheets the original specs don't have
   * @param subPackages the resources sub-packages to be considered
   * @return the parameters of the upgrade
   * @throws SpecFileUpgradeException if the upgrade can't be prepared, or is not needed
   */
  public SpecInitializeParameters initializeUpgrade(IInstancesFacade specs, UabResource resource, boolean preserveSheets,
      Package... subPackages) throws SpecFileUpgradeException
  {
    return initialize(specs.getSpecsPath(), resource, preserveSheets, subPackages);
  }

  /**
   * Prepares the repair of an already upgraded specs file.
   *
   * @param specsFilePath the path of the specs file
   * @param resource the resources the specs were upgraded to
   * @param preserveSheets whether to remove the device type sheets the original specs don't have
   * @param subPackages the resources sub-packages to be considered
   * @return the parameters of the repair
   * @throws SpecFileUpgradeException if the repair can't be prepared, or is not needed
   */
  public SpecInitializeParameters initializeRepair(String specsFilePath, UabResource resource, boolean preserveSheets,
      Package... subPackages) throws SpecFileUpgradeException
  {
    return initialize(specsFilePath, resource, preserveSheets, subPackages);
  }

  /**
   * Prepares the repair of an already upgraded specs file with the last resources of the given component.
   *
   * @param componentId the id of the component
   * @param componentVersion the version of the component
   * @param specsFilePath the path of the specs file
   * @param preserveSheets whether to remove the device type sheets the original specs don't have
   * @param subPackages the resources sub-packages to be considered
   * @return the parameters of the repair
   * @throws SpecFileUpgradeException if the component has no resources or the repair can't be prepared
   */
  public SpecInitializeParameters initializeRepair(String componentId, String componentVersion, String specsFilePath,
      boolean preserveSheets, Package... subPackages) throws SpecFileUpgradeException
  {
    // Without any resources for this component and version there is no template to repair with, so
    // the repair stops here.
    UabResource resource = resourcesManager.getLastComponentResource(componentId, componentVersion);
    if(resource == null)
    {
      throw new SpecFileUpgradeException("No resources found for the component " + componentId + " " + componentVersion);
    }
    return initialize(specsFilePath, resource, preserveSheets, subPackages);
  }

  /**
   * Extracts the resources, finds the template and the upgrade configuration files and backs up the specs file.
   */
  private SpecInitializeParameters initialize(String specsPath, UabResource resource, boolean preserveSheets,
      Package... subPackages) throws SpecFileUpgradeException
  {
    // A null path is an error, but a path with no file behind it means there is nothing to
    // upgrade. That case is reported with the separate SpecUpgradeSkippedException, which carries
    // the path.
    if(specsPath == null)
    {
      throw new SpecFileUpgradeException("No specs file is given.");
    }
    // isFile is also false for a directory, so a directory path is treated as a missing specs
    // file.
    if(!new File(specsPath).isFile())
    {
      throw new SpecUpgradeSkippedException("The specs file " + specsPath + " doesn't exist: no specs upgrade is needed.",
          Paths.get(specsPath));
    }

    try
    {
      Path resourcesPath = Files.createTempDirectory("uabSpecUpgrade");
      try
      {
        resourcesManager.extractResources(resourcesPath.toString(), resource, subPackages);
      }
      finally
      {
        // The folder is only scheduled for deletion at exit, not deleted now. The template and
        // configuration paths returned below point into it and must stay readable until the
        // upgrade runs. Being in a finally block, the folder is scheduled even when extraction
        // fails.
        FileUtils.forceDeleteOnExit(resourcesPath.toFile());
      }

      // The specs directory is resolved against the extracted resources root ("Specs" with the
      // default configuration).
      String specsModelPath = findSpecsTemplate(resourcesPath.resolve(configuration.getSpecsDirectory()));
      List<String> newConfigFilePaths = findConfigFiles(resourcesPath, subPackages);

      String specsBackupPath = specsPath + BACKUP_EXTENSION;
      // The backup name appends ".bak" to the full name, e.g. specs.xlsx becomes specs.xlsx.bak.
      // An existing backup is overwritten, so a second run replaces the backup of the first.
      Files.copy(Paths.get(specsPath), Paths.get(specsBackupPath), StandardCopyOption.REPLACE_EXISTING);

      // The upgraded file keeps the specs base name but takes the template's extension. For
      // example, specs /app/specs.xml with template Specs.xlsx gives /app/specs.xlsx.
      String specsToUpgradePath = FilenameUtils.removeExtension(specsPath) + "." + FilenameUtils.getExtension(specsModelPath);
      LOGGER.log(Level.FINE, "Specs {0} to be upgraded with the template {1}", new Object[] { specsPath, specsModelPath });
      return new SpecInitializeParameters(newConfigFilePaths, specsToUpgradePath, specsBackupPath, specsModelPath,
          preserveSheets);
    }
    catch(IOException | CouldNotExtractResourcesException e)
    {
      // This covers a missing specs directory (Files.list fails) and failed extraction or copy.
      // The temporary folder stays scheduled for deletion in all of these cases.
      throw new SpecFileUpgradeException("Exception preparing the specs upgrade: " + e.getMessage(), e);
    }
  }

  /**
   * Returns the first file of the directory whose name starts with the specs name prefix.
   */
  private String findSpecsTemplate(Path specsDirectory) throws IOException, SpecFileUpgradeException
  {
    Optional<Path> template;
    // Files.list holds the directory open until the stream is closed, hence the
    // try-with-resources. It does not descend into subdirectories.
    try (Stream<Path> files = Files.list(specsDirectory))
    {
      // Sorting makes the pick deterministic when several files match the prefix: the
      // lexicographically first path wins.
      template = files.filter(Files::isRegularFile)
          .filter(file -> file.getFileName().toString().startsWith(configuration.getSpecsNamePrefix()))
          .sorted()
          .findFirst();
    }
    return template.orElseThrow(() -> new SpecFileUpgradeException("No specs template found in the resources."))
        .toString();
  }

  /**
   * Returns the upgrade configuration files of the resources, then of the sub-packages, that exist.
   */
  private List<String> findConfigFiles(Path resourcesPath, Package... subPackages)
  {
    List<String> configFiles = new ArrayList<>();
    // The main package's configuration file comes first, then the sub-packages' files in argument
    // order. Files that do not exist are left out silently, so the list may be empty.
    addIfExists(configFiles, resourcesPath.resolve(configuration.getConfigFileJarLocation()));
    // The varargs array itself may be null when a caller passes one explicitly.
    if(subPackages != null)
    {
      for(Package subPackage : subPackages)
      {
        if(subPackage.getPath() != null)
        {
          // A sub-package's file is looked up under the sub-package's own path, not under the
          // extracted resources folder. Sub-packages without a path are skipped.
          addIfExists(configFiles, Paths.get(subPackage.getPath(), configuration.getConfigFileJarLocation()));
        }
      }
    }
    return configFiles;
  }

  private void addIfExists(List<String> files, Path file)
  {
    if(Files.isRegularFile(file))
    {
      files.add(file.toString());
    }
  }
}
