/*
 * A provider that has no transformations and returns a new, empty, mutable map on each call.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

public class EmptySpecPathTransformationsProvider implements SpecPathTransformationsProvider {

  @Override
  public Map<String, List<SpecPathTransformation>> transformations() {
    return new HashMap<>();
  }
}
