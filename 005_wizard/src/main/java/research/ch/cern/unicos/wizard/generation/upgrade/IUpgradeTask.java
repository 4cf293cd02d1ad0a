/*
 * Describes an upgrade step as a Runnable whose inputs are handed over through setters, because
 * run takes no arguments; a caller therefore sets them before invoking run.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.List;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;

/**
 * Interface to be used with runnable tasks which execute upgrade logic
 */
public interface IUpgradeTask extends Runnable {

  void setModel(IGenerationModel model);

  void setUpgradeResources(UabResource upgradeResources);

  void setAdditionalPackages(List<Package> additionalPackages);

  void setModelProvider(IUnicosApplicationModelProvider modelProvider);

  void setConfigFileUpgrade(IConfigFileUpgrade configFileUpgrade);

  /**
   * Because run returns nothing, this is how a caller learns whether the upgrade succeeded once
   * run has finished.
   */
  boolean isSuccessful();

}
