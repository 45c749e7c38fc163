/*
 * Dagger-style factory for EventStore that pulls a context, writer, runtime and clock from its
 * providers on each get and hands them to TransportModule.provideEventStore. The module's result
 * passes through checkNotNull, so a null store fails at once with a NullPointerException carrying
 * the fixed message instead of reaching injected code. create wraps the providers, and
 * provideEventStore can be called with ready values.
 */
package transport.runtime;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import store.EventStore;
import store.TransportRuntime;

import persistence.EventStoreWriter;

import time.Clock;

import javax.inject.Provider;

public final class EventStoreFactory implements Factory<EventStore> {
  public final Provider<Context> contextProvider;

  public final Provider<EventStoreWriter> writerProvider;

  public final Provider<TransportRuntime> runtimeProvider;

  public final Provider<Clock> clockProvider;

  public EventStoreFactory(Provider<Context> contextProvider,
      Provider<EventStoreWriter> writerProvider, Provider<TransportRuntime> runtimeProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.writerProvider = writerProvider;
    this.runtimeProvider = runtimeProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public EventStore get() {
    // Each call resolves all four providers afresh and builds a new store through the module.
    return provideEventStore(contextProvider.get(), writerProvider.get(), runtimeProvider.get(), clockProvider.get());
  }

  public static EventStoreFactory create(Provider<Context> contextProvider,
      Provider<EventStoreWriter> writerProvider, Provider<TransportRuntime> runtimeProvider,
      Provider<Clock> clockProvider) {
    return new EventStoreFactory(contextProvider, writerProvider, runtimeProvider, clockProvider);
  }

  public static EventStore provideEventStore(Context context, EventStoreWriter writer,
      TransportRuntime runtime, Clock clock) {
    return Preconditions.checkNotNull(TransportModule.provideEventStore(context, writer, runtime, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
