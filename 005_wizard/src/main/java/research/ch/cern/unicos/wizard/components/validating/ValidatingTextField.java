package research.ch.cern.unicos.wizard.components.validating;

import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.validation.IValidatable;
import research.ch.cern.unicos.wizard.validation.IValidator;

/**
 * This {@code TextField} additionally uses an {@code IValidator} to determine if it is validating. If it is not
 * validating, {@code dataValid} is set to false and the validation result is set to the supplied error message.
 */
public class ValidatingTextField extends TextField implements IValidatable {

    private IValidator validator;
    private String errorMessage;

    @Override
    public boolean isValidating() {
        return validator.validate();
    }

    @Override
    public void validateData() {
        if (isValidating()) {
            super.validateData();
        }
        else {
            setDataValid(false);
            setValidationResult(errorMessage);
            oldValue = getComponentData();
        }
    }

    /**
     * Set the given validator for this {@code TextField}.
     *
     * @param validator the validator
     */
    @Override
    public void setValidator(IValidator validator) {
        this.validator = validator;
    }

    /**
     * Set the given error message for the validator.
     *
     * @param validationMessage error message
     */
    @Override
    public void setValidatorErrorMessage(String validationMessage) {
        errorMessage = validationMessage;
    }


}
