package transport.runtime;

import android.content.Context;

import store.DefaultEventStore;
import store.EventStore;
import store.TransportRuntime;

import persistence.EventStoreWriter;

import time.Clock;
import time.TransportQualifier;

@a7.h_2
public abstract class TransportModule {

    /**
     * The store is built from context, writer and runtime.
     */
    @a7.i_2
    public static EventStore provideEventStore(
            Context context,
            EventStoreWriter writer,
            TransportRuntime runtime,
            @TransportQualifier final Clock clock) {
        return new DefaultEventStore(context, writer, runtime);
    }

    /**
     * Abstract with no body; it maps DefaultEventSender to the EventSender interface.
     */
    @a7.a_2
    public abstract EventSender bindSender(DefaultEventSender sender);
}
