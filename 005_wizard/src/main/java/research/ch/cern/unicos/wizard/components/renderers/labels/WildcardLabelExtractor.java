/*
 * Prefixes a component's label with "[*] " when ValueMandatoryChecker reports it mandatory, so
 * "Name" becomes "[*] Name"; if the check returns false or throws any exception, the plain label
 * is returned.
 */
package research.ch.cern.unicos.wizard.components.renderers.labels;

import research.ch.cern.unicos.wizard.components.Component;

class WildcardLabelExtractor implements LabelExtractor {

  private final ValueMandatoryChecker valueMandatoryChecker;

  public WildcardLabelExtractor(ValueMandatoryChecker valueMandatoryChecker) {
    this.valueMandatoryChecker = valueMandatoryChecker;
  }

  @Override
  public String extractLabel(Component component) {
    try {
      if (valueMandatoryChecker.isValueMandatory(component)) {
        return "[*] " + component.getLabel();
      }
    } catch (Exception e) {

    }
    return component.getLabel();
  }

}
