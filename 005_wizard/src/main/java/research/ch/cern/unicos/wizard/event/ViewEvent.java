package research.ch.cern.unicos.wizard.event;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * An event of a wizard component, published on the view event bus.
 */
public class ViewEvent {

    /** The component the event comes from. */
    public final Component source;

    /** What happened. */
    public final ViewEventType viewEventType;

    /**
     * Creates the event.
     *
     * @param source the component the event comes from
     * @param viewEventType what happened
     */
    public ViewEvent(Component source, ViewEventType viewEventType) {
        this.source = source;
        this.viewEventType = viewEventType;
    }
}
