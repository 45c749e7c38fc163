/*
 * Keeps a snapshot of the writer's persisted events for each backend. schedule replaces that
 * snapshot with a fresh writer.read, and getScheduled returns a copy of it.
 */
package store;

import android.content.Context;

import events.Event;
import events.TransportContext;

import persistence.EventStoreWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds, per backend, the persisted events scheduled for upload. */
public final class DefaultEventStore implements EventStore {
    private final EventStoreWriter writer;
    private final Map<String, List<Event>> scheduled = new HashMap<>();

    public DefaultEventStore(Context context, EventStoreWriter writer, TransportRuntime runtime) {
        this.writer = writer;
    }

    @Override
    public synchronized void schedule(TransportContext transportContext, int attempt) {
        String backendName = transportContext.getBackendName();
        // The snapshot is replaced rather than merged, so events persisted after this call appear
        // only after the next schedule. writer.read runs while this store's lock is held.
        scheduled.put(backendName, writer.read(backendName));
    }

    /** The events scheduled for the backend; empty when nothing is. */
    public synchronized List<Event> getScheduled(String backendName) {
        List<Event> events = scheduled.get(backendName);
        // A backend that was never scheduled gives an empty list, and the copy keeps callers from
        // altering the snapshot.
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }
}
