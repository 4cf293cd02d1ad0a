/*
 * A single rule that maps one spec path string to another.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

public interface SpecPathTransformation {
  String transform(String specPath);
}
