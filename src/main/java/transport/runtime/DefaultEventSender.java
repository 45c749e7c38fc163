/*
 * Accepts an event for delivery, hands the work to an executor, and later reports the scheduling
 * outcome through the callback. On the executor thread it looks up the backend by the context's
 * name and lets that backend decorate the event. Then, inside the scheduler's critical section, it
 * persists the event and asks the store to schedule the context. The callback gets null on success
 * and the exception otherwise, so callers learn the result only asynchronously.
 */
package transport.runtime;

import store.EventStore;

import persistence.EventStoreWriter;

import scheduling.Scheduler;

import callbacks.TransportCallback;

import events.Event;
import events.Transport;
import events.TransportContext;

import registry.TransportBackend;
import registry.TransportBackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public class DefaultEventSender implements EventSender {
    public static final Logger LOGGER = Logger.getLogger(Transport.class.getName());
    public final Executor executor;
    public final TransportBackendRegistry backends;
    public final EventStore store;
    public final EventStoreWriter writer;
    public final Scheduler scheduler;

    @Inject
    public DefaultEventSender(
            Executor executor,
            TransportBackendRegistry backends,
            EventStore store,
            EventStoreWriter writer,
            Scheduler scheduler) {
        this.executor = executor;
        this.backends = backends;
        this.store = store;
        this.writer = writer;
        this.scheduler = scheduler;
    }

    @Override
    public void send(TransportContext transportContext, Event event, TransportCallback callback) {
        // send returns at once; the lookup and storage all happen on the executor.
        executor.execute(
                () -> scheduleEvent(transportContext, callback, event)
        );
    }

    private void scheduleEvent(
            TransportContext transportContext, TransportCallback callback, Event event) {
        try {
            TransportBackend backend = backends.get(transportContext.getBackendName());
            // An unknown backend name is reported as an IllegalArgumentException, and nothing is
            // stored.
            if (backend == null) {
                String errorMsg = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                LOGGER.warning(errorMsg);
                callback.onSchedule(new IllegalArgumentException(errorMsg));
                return;
            }
            event = backend.decorate(event);
            // This copy is needed because event is reassigned above, and the lambda may capture
            // only effectively final locals.
            Event eventToSend = event;
            scheduler.runCriticalSection(() -> persistEvent(transportContext, eventToSend));
            // Success is signalled only after persistence has finished without throwing.
            callback.onSchedule(null);
        } catch (Exception e) {
            // An exception from the lookup, decorate, persist or schedule step is logged and
            // passed to the callback.
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    private Object persistEvent(TransportContext transportContext, Event event) {
        writer.persist(transportContext, event);
        // The store is asked to schedule only after the event has been written.
        store.schedule(transportContext, 1);
        // scheduleEvent ignores this null result.
        return null;
    }

}
