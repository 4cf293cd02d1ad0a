/*
 * Treats a component as mandatory when validating the empty string gives a non-null, non-empty
 * result; FTException or IOException from that validation reaches the caller.
 */
package research.ch.cern.unicos.wizard.components.renderers.labels;

import cern.fesa.tools.FTException;

import java.io.IOException;

import research.ch.cern.unicos.wizard.components.Component;

class ValueMandatoryChecker {

  public ValueMandatoryChecker() {
  }

  public boolean isValueMandatory(Component component) throws FTException, IOException {
    String validationResult = component.getValidationResult("");
    return (validationResult != null) && !validationResult.isEmpty();
  }

}
