/*
 * Abstract checked base for the shown upgrade exceptions, letting callers catch them through one
 * type.
 */
package research.ch.cern.unicos.utilities.upgrade.exception;

public abstract class UpgradeException extends Exception {

  public UpgradeException(String message) {
    super(message);
  }

  public UpgradeException(String message, Exception e) {
    super(message, e);
  }

}
