/*
 * Stores events in memory as an EventStoreWriter. persist appends each event to its backend's
 * list, and read returns a copy in insertion order. Both methods lock the instance, and the stored
 * lists are never handed out.
 */
package persistence;

import events.Event;
import events.TransportContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps persisted events in memory, per backend. */
public final class DefaultEventStoreWriter implements EventStoreWriter {
    private final Map<String, List<Event>> events = new HashMap<>();

    @Override
    public synchronized void persist(TransportContext transportContext, Event event) {
        // An event persisted twice is stored twice, and a null context throws before anything is
        // added.
        events.computeIfAbsent(transportContext.getBackendName(), k -> new ArrayList<>()).add(event);
    }

    @Override
    public synchronized List<Event> read(String backendName) {
        List<Event> stored = events.get(backendName);
        // An unknown backend gives a new empty list rather than null.
        return stored == null ? new ArrayList<>() : new ArrayList<>(stored);
    }
}
