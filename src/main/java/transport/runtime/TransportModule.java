/*
 * Dagger module that supplies EventStore as a DefaultEventStore built from the context, writer and
 * runtime. It also binds EventSender to DefaultEventSender, so injecting the interface yields the
 * @Inject-built sender.
 */
package transport.runtime;

import android.content.Context;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import store.DefaultEventStore;
import store.EventStore;
import store.TransportRuntime;

import persistence.EventStoreWriter;

import time.Clock;
import time.TransportQualifier;

@Module
public abstract class TransportModule {

    @Provides
    public static EventStore provideEventStore(
            Context context,
            EventStoreWriter writer,
            TransportRuntime runtime,
            @TransportQualifier final Clock clock) {
        return new DefaultEventStore(context, writer, runtime);
    }

    @Binds
    public abstract EventSender bindSender(DefaultEventSender sender);
}
