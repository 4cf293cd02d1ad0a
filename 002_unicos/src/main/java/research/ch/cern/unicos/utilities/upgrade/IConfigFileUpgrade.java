package research.ch.cern.unicos.utilities.upgrade;

import java.util.Optional;
import java.util.function.Supplier;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.upgrade.exception.ConfigFileUpgradeException;

/**
 * Upgrades the configuration file (UnicosApplication.xml) of an application to a new configuration template.
 */
public interface IConfigFileUpgrade
{
  /**
   * Upgrades the configuration file of the application with the given template.
   *
   * @param configTemplateProvider supplier of the configuration file template of the new version
   * @param applicationPath the path of the application folder
   * @throws ConfigFileUpgradeException if the configuration file can't be upgraded
   */
  void upgrade(Supplier<Optional<Resource>> configTemplateProvider, String applicationPath)
      throws ConfigFileUpgradeException;

  /**
   * Returns the human readable description of this upgrade.
   *
   * @return the description
   */
  String getDescription();
}
