package research.ch.cern.unicos.wizard.components.renderers.labels;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Generates a label for a given {@code Component}.
 */
public interface LabelExtractor {

  /**
   * Generates a label for a given {@code Component}.
   *
   * @param component component for which a label shall be extracted
   * @return component label
   */
  String extractLabel(Component component);

}
