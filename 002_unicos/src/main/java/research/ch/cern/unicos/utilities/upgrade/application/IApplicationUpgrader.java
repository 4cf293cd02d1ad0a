package research.ch.cern.unicos.utilities.upgrade.application;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.upgrade.exception.ConfigFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.exception.ResourcesUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

/**
 * Object used to upgrade a UAB or UAB-like application.
 */
public interface IApplicationUpgrader {

  /**
   * Upgrades an application, including its supporting files.
   * 
   * @param applicationPath               the absolute path to the directory where the application is
   * @param configTemplateProvider        supplier of the config file template appropriate to the
   *                                      new version of UNICOS
   *                                      this is going to be upgraded to
   * @param resources                     the {@link UabResource} object representing the latest version of
   *                                      UNICOS resources
   * @param additionalPackages            the list of additional packages used by this application
   * @param preserveSheets                whether to preserve the equipment sheets
   * @param additionalSpecUpgradeRequired callback returning true if additional spec upgrades are
   *                                      necessary
   * @return {@link SpecUpgradeResult} object containing any messages, errors or changes reported by the upgrade process
   * @throws ResourcesUpgradeException  if the upgrade of the resources fails
   * @throws ConfigFileUpgradeException if the upgrade of the config file fails
   * @throws SpecFileUpgradeException   if the upgrade of the spec file fails
   * @throws InterruptedException       if the upgrade is interrupted
   * @throws ExecutionException         if the upgrade fails to execute correctly
   */
  SpecUpgradeResult upgradeApplication(String applicationPath, Supplier<Optional<Resource>> configTemplateProvider,
      UabResource resources, List<Package> additionalPackages, boolean preserveSheets,
      Supplier<Boolean> additionalSpecUpgradeRequired)
      throws ResourcesUpgradeException, ConfigFileUpgradeException, SpecFileUpgradeException, InterruptedException,
      ExecutionException, CouldNotSaveSpecsException, CouldNotOpenSpecsException;

}
