package research.ch.cern.unicos.wizard.validation;

import java.util.Map;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Generic validator allowing to validate a component by evaluating a dynamic python expression built at
 * runtime. The dependent components are exposed to the expression as variables.
 * <p>
 * The input is valid when the expression evaluates to 1, invalid otherwise.
 */
public class GenericValidator implements IValidator {

  private String validationCode;
  private Map<String, Component> dependentComponents;

  @Override
  public boolean validate() {
    PythonInterpreter interpreter = new PythonInterpreter();
    dependentComponents.forEach(interpreter::set);
    try {
      PyObject
          result =
          interpreter.eval(validationCode);
      return result.asInt() == 1;
    } catch (Exception e) {
      return false;
    }
  }

  public void setValidationCode(String validationCode) {
    this.validationCode = validationCode;
  }

  public void setDependentComponents(Map<String, Component> dependentComponents) {
    this.dependentComponents = dependentComponents;
  }
}
