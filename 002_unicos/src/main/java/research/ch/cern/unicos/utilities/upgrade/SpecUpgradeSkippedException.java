package research.ch.cern.unicos.utilities.upgrade;

import java.nio.file.Path;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

public class SpecUpgradeSkippedException extends SpecFileUpgradeException
{
  /**
   * The path of the spec to be upgraded.
   */
  private final Path specsToUpgradePath;
  
  /**
   * Constructs the exception with the message.
   * @param message the exception message
   * @param specsToUpgradePath the path of the spec to be upgraded
   */
  public SpecUpgradeSkippedException(String message, Path specsToUpgradePath)
  {
    super(message);
    this.specsToUpgradePath = specsToUpgradePath;
  }

  /**
   * Returns the path of the spec to be upgraded.
   * 
   * @return the path of the spec to be upgraded
   */
  public Path getSpecsToUpgradePath()
  {
    return specsToUpgradePath;
  }
}
