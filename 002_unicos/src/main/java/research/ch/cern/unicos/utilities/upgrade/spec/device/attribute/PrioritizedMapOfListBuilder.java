/*
 * Merges two maps of lists into a new HashMap in which each key of either map appears once. For a
 * key in both, the list holds first's values followed by second's. A null map counts as empty. For
 * example, first {a:[1]} and second {a:[2], b:[3]} give {a:[1,2], b:[3]}.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PrioritizedMapOfListBuilder {

   // Keys of both maps are kept; for shared keys the values of "first" come before those of "second".
   public static <KEY, VALUE> Map<KEY, List<VALUE>> build(Map<KEY, List<VALUE>> first,
                                                          Map<KEY, List<VALUE>> second) {
      Map<KEY, List<VALUE>> result = new HashMap<>();
      // Null second becomes an empty map, so the lookups and the second pass below work without
      // null checks.
      Map<KEY, List<VALUE>> secondOrEmpty = Optional.ofNullable(second).orElse(Collections.emptyMap());

      Optional.ofNullable(first)
            .orElse(Collections.emptyMap())
            .entrySet()
            .stream()
            .peek(entry -> {
               // setValue is called on first's own entries, so first's values are also replaced by
               // the merged copies.
               entry.setValue(new ArrayList<VALUE>() {{
                  this.addAll(entry.getValue());
                  this.addAll(secondOrEmpty.getOrDefault(entry.getKey(), Collections.emptyList()));
               }});
            })
            .forEach(entry -> result.put(entry.getKey(), entry.getValue()));

      // Keys already taken from first are skipped; keys found only in second get second's list
      // object itself, not a copy.
      secondOrEmpty
            .entrySet()
            .stream()
            .filter(entry -> !result.containsKey(entry.getKey()))
            .forEach(entry -> result.put(entry.getKey(), entry.getValue()));

      return result;
   }
}
