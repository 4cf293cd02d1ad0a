/*
 * Renames a spec path to a single target when the path equals any entry in a list of matches, and
 * leaves other paths unchanged.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

import java.util.List;

public class MergeSpecPathTransformation implements SpecPathTransformation {

  private final List<String> matches;
  private final String to;

  public MergeSpecPathTransformation(List<String> matches, String to) {
    this.matches = matches;
    this.to = to;
  }

  @Override
  public String transform(String specPath) {
    return matches.contains(specPath) ? to : specPath;
  }
}
