/*
 * Implements view events on a generic bus keyed by source component, where each subscription wraps
 * its listener in an event-type filter.
 */
package research.ch.cern.unicos.wizard.event;

import java.util.function.Consumer;

import research.ch.cern.unicos.wizard.components.Component;

public class ViewEventBusDefault implements ViewEventBus {

  private final EventBus<Component, ViewEvent> eventBus = new EventBus<>();

  @Override
  public void fire(Component source, ViewEventType viewEventType) {
    eventBus.fire(source, new ViewEvent(source, viewEventType));
  }

  @Override
  public void fire(ViewEvent viewEvent) {
    eventBus.fire(viewEvent.source, viewEvent);
  }

  @Override
  public void subscribe(Component source, ViewEventType viewEventType, Consumer<ViewEvent> listener) {
    // All event types of a source share one listener list, so the listener runs only when the
    // fired event's type matches.
    eventBus.subscribe(source, (ViewEvent e) -> {
      if (e.viewEventType == viewEventType) {
        listener.accept(e);
      }
    });
  }
}
