/*
 * Builds a wizard component's label through a fixed chain of extractors: a text field gets a "[*]
 * " prefix when a value is mandatory, and any other component keeps its plain label.
 */
package research.ch.cern.unicos.wizard.components.renderers.labels;

import research.ch.cern.unicos.wizard.components.Component;

public class ComponentsLabelExtractor implements LabelExtractor {

  private final LabelExtractor strategy;

  public ComponentsLabelExtractor() {
    this.strategy = new TextFieldLabelExtractor(new WildcardLabelExtractor(new ValueMandatoryChecker()));
  }

  @Override
  public String extractLabel(Component component) {
    return strategy.extractLabel(component);
  }

}
