/*
 * Builds the full spec upgrade from a fixed list of steps, timing the whole run and logging its
 * duration: copying the specs template to the output directory, a timed new-spec upgrade, removing
 * spare device type sheets, cloning specific data, and a last step returning success with the path
 * of the specs to upgrade. The new-spec step combines injected path transformations and value
 * mappings with those read from the JSON configuration files passed to create. A file that cannot
 * be read is logged and skipped, so it does not stop the others.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider.EmptySpecPathTransformationsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider.JsonSpecPathTransformationsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider.PrioritySpecPathTransformationsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider.SpecPathTransformationsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.EmptyValueMappingsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.JsonValueMappingsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.PriorityValueMappingsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.ValueMappingsProvider;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultSuccess;

/**
 * Creates upgrades.
 *
 */
@Named
public class UpgradeFactory {
  private final SpecUpgradeFileUtils specUpgradeFileUtils;
  private final UABLogger uabLogger;
  private final SpecPathTransformationsProvider specPathTransformationsProvider;
  private final ValueMappingsProvider valueMappingsProvider;

  /**
   * Creates an upgrade factory.
   *
   * @param specUpgradeFileUtils                helper for working with the file system
   * @param uabLogger                           used to log errors or information
   * @param specPathTransformationsProvider     spec path transformations provider
   * @param valueMappingsProvider               value mappings provider
   */
  @Inject
  public UpgradeFactory(final SpecUpgradeFileUtils specUpgradeFileUtils, final UABLogger uabLogger,
                        final Optional<SpecPathTransformationsProvider> specPathTransformationsProvider,
                        final Optional<ValueMappingsProvider> valueMappingsProvider) {
    this.specUpgradeFileUtils = specUpgradeFileUtils;
    this.uabLogger = uabLogger;
    // When no provider is injected, an empty provider is used, so the fields are never left unset.
    this.specPathTransformationsProvider = specPathTransformationsProvider.orElse(new EmptySpecPathTransformationsProvider());
    this.valueMappingsProvider = valueMappingsProvider.orElse(new EmptyValueMappingsProvider());
  }

  /**
   * Creates an upgrade based on the given specific operations handler.
   *
   * @param handler                   handles the operations applied on the upgrade
   * @param newConfigurationFilePaths the configuration file paths with new transformations to apply during the upgrade. Can be empty.
   * @return upgrade
   */
  public Upgrade create(final ISpecificOperationsHandler handler, final List<String> newConfigurationFilePaths) {
    // The steps are passed to the builder in this order. The last step is a lambda, which shows
    // that Upgrade can be given as a single method taking the parameters.
    return Upgrade.builder()
        .timed(seconds -> uabLogger.log(Level.INFO, "Overall, the upgrade took " + seconds + " seconds"))
        .of(new CopySpecsTemplateToOutputDirUpgrade(specUpgradeFileUtils),
            newSpecUpgrade(newConfigurationFilePaths),
            new RemoveSpareDeviceTypeSheetsUpgrade(handler), new CloneSpecificDataUpgrade(handler),
            parameters -> new SpecUpgradeResultSuccess(parameters.getSpecsToUpgradePath()));
  }

  private Upgrade newSpecUpgrade(final List<String> newConfigurationFilePaths) {
    // The transformations and mappings are computed here, when create is called, so the
    // configuration files are read then and not when the upgrade executes. The injected provider
    // is the first argument of each priority provider, and the file-based one is the second.
    return Upgrade.builder().timed(seconds -> uabLogger.log(Level.INFO, "New spec upgrade took " + seconds + " seconds"))
        .of(new NewSpecUpgrade(
            new PrioritySpecPathTransformationsProvider(specPathTransformationsProvider,
                specPathTransformationProviderFrom(newConfigurationFilePaths)).transformations(),
            new PriorityValueMappingsProvider(valueMappingsProvider, createValueMappingsProviderFrom(newConfigurationFilePaths)).mappings()));
  }

  /**
   * Folds the files into nested priority providers, starting from an empty one. For paths [a, b]
   * the result is Priority(Json(b), Priority(Json(a), Empty)), so the last file sits at the outer
   * level. An empty list returns the empty provider.
   */
  private SpecPathTransformationsProvider specPathTransformationProviderFrom(final List<String> newConfigurationFilePaths) {
    SpecPathTransformationsProvider specPathTransformationsProviderResult = new EmptySpecPathTransformationsProvider();
    for (final String newConfigurationFilePath : newConfigurationFilePaths) {
      try {
        // The whole file is decoded with the platform default charset. The JSON provider gets a
        // callback that logs at SEVERE any exception it reports.
        specPathTransformationsProviderResult = new PrioritySpecPathTransformationsProvider(
            new JsonSpecPathTransformationsProvider(new String(Files.readAllBytes(Paths.get(newConfigurationFilePath)),
                Charset.defaultCharset()),
                exception -> uabLogger.log(Level.SEVERE, "Couldn't read new configuration file content: " + exception.getMessage(), exception)),
            specPathTransformationsProviderResult);
      } catch (final Exception exception) {
        // A read failure leaves the accumulated provider unchanged, and the loop moves on to the
        // next path.
        uabLogger.log(Level.SEVERE, "Couldn't read new configuration file content: " + exception.getMessage(), exception);
      }
    }
    return specPathTransformationsProviderResult;
  }

  /**
   * Uses the same folding as the path transformations, applied to value mappings. Each file is
   * read again here, so every configuration file is read twice during create.
   */
  private ValueMappingsProvider createValueMappingsProviderFrom(final List<String> newConfigurationFilePaths) {
    ValueMappingsProvider valueMappingsProviderResult = new EmptyValueMappingsProvider();
    for (final String newConfigurationFilePath : newConfigurationFilePaths) {
      try {
        valueMappingsProviderResult = new PriorityValueMappingsProvider(
            new JsonValueMappingsProvider(new String(Files.readAllBytes(Paths.get(newConfigurationFilePath)), Charset.defaultCharset()),
                exception -> uabLogger.log(Level.SEVERE, "Couldn't read new configuration file content: " + exception.getMessage(), exception)),
            valueMappingsProviderResult);
      } catch (final Exception exception) {
        // As above, a file that cannot be read is logged and skipped without affecting the others.
        uabLogger.log(Level.SEVERE, "Couldn't read new configuration file content: " + exception.getMessage(), exception);
      }
    }
    return valueMappingsProviderResult;
  }
}
