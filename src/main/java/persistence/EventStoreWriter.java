package persistence;

import events.Event;
import events.TransportContext;

import java.util.List;

public interface EventStoreWriter {
    void persist(TransportContext transportContext, Event event);

    /** The events persisted for the backend, oldest first. */
    List<Event> read(String backendName);
}
