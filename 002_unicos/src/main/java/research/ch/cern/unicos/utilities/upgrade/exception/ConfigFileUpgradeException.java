/*
 * Checked upgrade failure for the config file step, carrying only a message and no cause.
 */
package research.ch.cern.unicos.utilities.upgrade.exception;

public class ConfigFileUpgradeException extends UpgradeException {

  private static final long serialVersionUID = 5072448113891991631L;

  public ConfigFileUpgradeException(String message) {
    super(message);
  }

}
