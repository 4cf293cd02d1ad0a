/*
 * Renames a spec path to a target when it fits a wildcard pattern, and otherwise returns the path
 * unchanged.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

import org.apache.commons.io.FilenameUtils;

public class WildcardSpecPathTransformation implements SpecPathTransformation {

  private final String match;
  private final String to;

  public WildcardSpecPathTransformation(String match, String to) {
    this.match = match;
    this.to = to;
  }

  @Override
  public String transform(String specPath) {
    // Commons IO wildcardMatch, which is case-sensitive here: '?' matches one character and '*'
    // any run, so pattern "A.*" maps "A.x.y".
    return FilenameUtils.wildcardMatch(specPath, match) ? to : specPath;
  }
}
