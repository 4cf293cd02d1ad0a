/*
 * Keeps listeners per key: subscribe appends a wrapped listener to that key's list, and fire
 * passes the value to each one in subscription order, doing nothing for keys with no listeners.
 */
package research.ch.cern.unicos.wizard.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import research.ch.cern.unicos.userreport.UABLogger;

class EventBus<K, V> {

  UABLogger logger = UABLogger.getLogger();

  private final Map<K, List<Consumer<V>>> bus = new ConcurrentHashMap<>();

  public void fire(K key, V value) {
    bus.getOrDefault(key, Collections.<Consumer<V>>emptyList())
       .forEach(consumer -> consumer.accept(value));
  }

  public void subscribe(K key, Consumer<V> listener) {
    bus.computeIfAbsent(key, k -> new ArrayList<Consumer<V>>())
       .add(safe(listener));
  }

  /**
   * Exceptions from the listener are logged, not rethrown, so fire still reaches the later
   * listeners.
   */
  private Consumer<V> safe(Consumer<V> listener) {
    return (V v) -> {
      try {
        listener.accept(v);
      } catch (Exception e) {
        logger.showSevereErrorWithStackTrace(e, "Exception occurred while delivering an event using the event bus.");
      }
    };
  }
}
