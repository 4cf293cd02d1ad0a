/*
 * Checked upgrade failure for the resources step, carrying only a message and no cause.
 */
package research.ch.cern.unicos.utilities.upgrade.exception;

public class ResourcesUpgradeException extends UpgradeException {

  private static final long serialVersionUID = 8738612657965367563L;

  public ResourcesUpgradeException(String message) {
    super(message);
  }

}
