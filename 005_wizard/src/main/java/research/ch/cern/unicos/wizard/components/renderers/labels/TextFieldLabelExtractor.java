/*
 * Routes label extraction by component type: a TextField goes through the wrapped
 * WildcardLabelExtractor, which may mark it as mandatory, while any other component returns its
 * own getLabel unchanged.
 */
package research.ch.cern.unicos.wizard.components.renderers.labels;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.TextField;

class TextFieldLabelExtractor implements LabelExtractor {

  private final WildcardLabelExtractor wildcardLabelExtractor;

  public TextFieldLabelExtractor(WildcardLabelExtractor wildcardLabelExtractor) {
    this.wildcardLabelExtractor = wildcardLabelExtractor;
  }

  @Override
  public String extractLabel(Component component) {
    return (component instanceof TextField) ?
            wildcardLabelExtractor.extractLabel(component) :
            component.getLabel();
  }

}
