/*
 * When the requested path is one of the listed paths, joins the non-empty attribute values of all
 * listed paths with the separator, in list order.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class MergeValueMapping implements ValueMapping {
    private final List<String> match;

    private final String separator;

    private final String to;

    public MergeValueMapping(List<String> match, String separator, String to) {
        this.match = match;
        this.separator = separator;
        this.to = to;
    }

    @Override
    public Optional<String> valueFor(IDeviceInstance iDeviceInstance, String specPath) {
        if (!match.contains(specPath)) {
            return Optional.empty();
        }

        // An all-empty join becomes an empty result rather than "", so later sources still apply;
        // for example, a="1" and b="" with "," give "1".
        return Optional.of(match.stream()
                                .map(iDeviceInstance::getAttributeData)
                                .filter(s -> !s.isEmpty())
                                .collect(Collectors.joining(separator)))
                       .filter(s -> !s.isEmpty());
    }
}
