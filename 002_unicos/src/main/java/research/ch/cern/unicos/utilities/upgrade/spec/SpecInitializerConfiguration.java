package research.ch.cern.unicos.utilities.upgrade.spec;

/**
 * Configuration object for {@link SpecUpgradeInitializer}.
 *
 */
public class SpecInitializerConfiguration {
  /**
   * Immutable value holder: all three fields are set once in the constructor and stored as given,
   * without validation, so null or empty values pass through to callers.
   */
  private final String specsNamePrefix;
  private final String specsDirectory;
  private final String configFileJarLocation;

  /**
   * Constructor.
   * 
   * @param prefix          the specs file name prefix
   * @param directory       the specs directory
   * @param jarFileLocation the config file jar location
   */
  public SpecInitializerConfiguration(String prefix, String directory, String jarFileLocation) {
    this.specsNamePrefix = prefix;
    this.specsDirectory = directory;
    this.configFileJarLocation = jarFileLocation;
  }

  public String getSpecsNamePrefix() {
    return specsNamePrefix;
  }

  public String getSpecsDirectory() {
    return specsDirectory;
  }

  public String getConfigFileJarLocation() {
    return configFileJarLocation;
  }
}
