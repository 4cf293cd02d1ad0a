/*
 * Single-method contract for a check whose boolean result reports whether validation passed.
 */
package research.ch.cern.unicos.wizard.validation;

public interface IValidator {

  boolean validate();

}
