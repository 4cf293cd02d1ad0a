/*
 * Contract for objects that take a validator and its error message, and report whether they are
 * validating.
 */
package research.ch.cern.unicos.wizard.validation;

public interface IValidatable {

  boolean isValidating();

  void setValidator(IValidator validator);

  void setValidatorErrorMessage(String errorMessage);

}
