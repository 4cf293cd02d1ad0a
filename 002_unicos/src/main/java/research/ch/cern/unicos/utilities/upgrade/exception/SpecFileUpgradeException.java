/*
 * Checked upgrade failure for the spec file step, built from a message, a cause, or both.
 */
package research.ch.cern.unicos.utilities.upgrade.exception;

/**
 * Exception that is thrown during spec file upgrade.
 *
 */
public class SpecFileUpgradeException extends UpgradeException {

  private static final long serialVersionUID = 926095525415864055L;

  public SpecFileUpgradeException(String message) {
    super(message);
  }

  public SpecFileUpgradeException(String message, Exception e) {
    super(message, e);
  }

  /**
   * Reuses the cause's message as its own, so a cause without a message gives a null message.
   */
  public SpecFileUpgradeException(Exception e) {
    this(e.getMessage(), e);
  }
}
