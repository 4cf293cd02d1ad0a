/*
 * Supplies the spec path transformations, grouped as lists under string keys.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

public interface SpecPathTransformationsProvider {

  Map<String, List<SpecPathTransformation>> transformations();
}
