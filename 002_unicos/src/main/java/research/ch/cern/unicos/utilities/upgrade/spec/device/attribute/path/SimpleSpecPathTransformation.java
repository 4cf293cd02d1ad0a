/*
 * Renames a spec path to a target only when it equals one exact match string, and otherwise
 * returns it unchanged.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

public class SimpleSpecPathTransformation implements SpecPathTransformation {

  private final String match;
  private final String to;

  public SimpleSpecPathTransformation(String match, String to) {
    this.match = match;
    this.to = to;
  }

  @Override
  public String transform(String specPath) {
    return match.equals(specPath) ? to : specPath;
  }
}
