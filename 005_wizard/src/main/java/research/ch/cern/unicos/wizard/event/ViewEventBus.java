/*
 * Publishes view events keyed by their source component and lets listeners subscribe to one source
 * and event type.
 */
package research.ch.cern.unicos.wizard.event;

import java.util.function.Consumer;

import research.ch.cern.unicos.wizard.components.Component;

public interface ViewEventBus {

  void fire(Component source, ViewEventType viewEventType);
  void fire(ViewEvent viewEvent);
  void subscribe(Component source, ViewEventType viewEventType, Consumer<ViewEvent> listener);
}
