/*
 * Combines two providers into one. Per key, the first provider's transformations are listed ahead
 * of the second's, and keys from either provider are kept.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.PrioritizedMapOfListBuilder;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

public class PrioritySpecPathTransformationsProvider implements SpecPathTransformationsProvider {

    private final SpecPathTransformationsProvider first;
    private final SpecPathTransformationsProvider second;

    public PrioritySpecPathTransformationsProvider(SpecPathTransformationsProvider first, SpecPathTransformationsProvider second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Map<String, List<SpecPathTransformation>> transformations() {
        // Both providers are queried again on every call, and the maps are combined with first
        // taking priority within each shared key's list.
        return PrioritizedMapOfListBuilder.build(first.transformations(), second.transformations());
    }
}
