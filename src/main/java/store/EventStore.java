package store;

import events.TransportContext;

public interface EventStore {
    /** Schedules the events persisted for the context's backend; attempt 1 is the first try. */
    void schedule(TransportContext transportContext, int attempt);
}
