/*
 * Runs an application upgrade in three fixed steps: resources first, then the config file, then
 * the spec file. Each step first calls its own callback with null and then delegates to the
 * injected upgrader, so a callback marks the start of a step, not its end. An exception from any
 * step propagates at once, the later steps do not run, and nothing done so far is undone. Only the
 * spec step returns a result. When that result succeeds, the new spec path is written into the
 * shared technical-parameters XML configuration and saved.
 */
package research.ch.cern.unicos.utilities.upgrade.application;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.exception.ConfigFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.exception.ResourcesUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

/**
 * Generic implementation of the {@link IApplicationUpgrader}. It orchestrates the upgrade of the config file, resources
 * and spec file.
 */
public class GenericApplicationUpgrader implements IApplicationUpgrader {

  private final ResourcesUpgrade resourcesUpgrade;
  private final IConfigFileUpgrade configFileUpgrade;
  private final SpecFileUpgrade specFileUpgrade;

  /**
   * The callbacks take Void, so they can only ever receive null; they carry no data and act purely
   * as step notifications.
   */
  private final Consumer<Void> resourcesCallback;
  private final Consumer<Void> configCallback;
  private final Consumer<Void> specCallback;

  /**
   * Constructor.
   * 
   * @param configFileUpgrade the {@link IConfigFileUpgrade} implementation
   * @param specFileUpgrade   the {@link SpecFileUpgrade} implementation
   * @param resourcesUpgrade  the {@link ResourcesUpgrade} implementation
   * @param configCallback    the callback executed when upgrading the config file
   * @param specCallback      the callback executed when upgrading the specs file
   * @param resourcesCallback the callback executed when upgrading the resources
   */
  public GenericApplicationUpgrader(IConfigFileUpgrade configFileUpgrade, SpecFileUpgrade specFileUpgrade,
      ResourcesUpgrade resourcesUpgrade, Consumer<Void> configCallback, Consumer<Void> specCallback,
      Consumer<Void> resourcesCallback) {
    this.configFileUpgrade = configFileUpgrade;
    this.specFileUpgrade = specFileUpgrade;
    this.resourcesUpgrade = resourcesUpgrade;
    this.resourcesCallback = resourcesCallback;
    this.configCallback = configCallback;
    this.specCallback = specCallback;
  }

  @Override
  public SpecUpgradeResult upgradeApplication(String applicationPath,
      Supplier<Optional<Resource>> configTemplateProvider, UabResource resources,
      List<Package> additionalPackages,
      boolean preserveSheets, Supplier<Boolean> additionalUpgradesNecessary)
      throws ResourcesUpgradeException, ConfigFileUpgradeException, SpecFileUpgradeException, InterruptedException,
      ExecutionException, CouldNotSaveSpecsException, CouldNotOpenSpecsException {
    // Each call runs only if the previous one returned normally; a failure in resources, for
    // example, leaves the config and spec files untouched.
    upgradeResources(applicationPath, resources, additionalPackages);
    upgradeConfigFile(applicationPath, configTemplateProvider);
    return upgradeSpecs(applicationPath, resources, preserveSheets, additionalPackages);
  }

  protected void upgradeConfigFile(String applicationPath, Supplier<Optional<Resource>> configTemplate)
      throws ConfigFileUpgradeException {
    configCallback.accept(null);
    configFileUpgrade.upgrade(configTemplate, applicationPath);
  }

  protected void upgradeResources(String applicationPath, UabResource resources, List<Package> additionalPackages)
      throws ResourcesUpgradeException {
    resourcesCallback.accept(null);
    resourcesUpgrade.upgradeNonStatic(applicationPath, resources, additionalPackages);
  }

  protected SpecUpgradeResult upgradeSpecs(String applicationPath, UabResource resources, boolean preserveSheets,
      List<Package> additionalPackages)
      throws SpecFileUpgradeException {
    specCallback.accept(null);
    CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
    // The package list is copied into an array of exactly its size; an empty list gives a
    // zero-length array.
    SpecUpgradeResult result = specFileUpgrade.upgrade(applicationPath, resources, preserveSheets,
        additionalPackages.toArray(new Package[additionalPackages.size()]));
    // A failed result is returned unchanged and the configuration is not modified.
    if (result.isSuccess()) {
      fixSpecPath(result, applicationPath);
    }
    return result;
  }

  /**
   * Makes the upgraded spec path relative to the application directory before storing it. For
   * example, application "/apps/a" and output "/apps/a/Specs/s.xlsx" give "Specs/s.xlsx", while an
   * output outside the directory yields a path starting with "..". Path.relativize throws
   * IllegalArgumentException if one path is absolute and the other relative.
   */
  private void fixSpecPath(SpecUpgradeResult result, String applicationPath) {
    XMLConfigMapper xmlConfigMapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    String absolutePath = result.getOutputFilePath();
    Path filePath = Paths.get(absolutePath);
    Path application = Paths.get(applicationPath);
    String relativePath = application.relativize(filePath).toString();
    // The XPath picks, under the GeneralData parameter list, any child whose name element is
    // InstancesConfigurationFileName, and replaces its value with the relative path.
    xmlConfigMapper.setNodeValue(
        "/parameters/applicationData/parameterList[name='GeneralData']/*[name='InstancesConfigurationFileName']",
        relativePath);
    // Without this save the new value would stay only in the in-memory configuration.
    xmlConfigMapper.saveXML();
  }

}
