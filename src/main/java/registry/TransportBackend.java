package registry;

import events.Event;

public interface TransportBackend {
    /** Adds what this backend needs to the event and returns it. */
    Event decorate(Event event);
}
