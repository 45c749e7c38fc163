package transport.runtime;

import android.content.Context;

import b7.p_2;

import store.EventStore;
import store.TransportRuntime;

import persistence.EventStoreWriter;

import time.Clock;

/**
 * Each get() reads all four providers and builds the store through TransportModule.
 */
public final class EventStoreFactory implements b7.g_2<EventStore> {
  public final ca.c_2<Context> contextProvider;

  public final ca.c_2<EventStoreWriter> writerProvider;

  public final ca.c_2<TransportRuntime> runtimeProvider;

  public final ca.c_2<Clock> clockProvider;

  public EventStoreFactory(ca.c_2<Context> contextProvider,
      ca.c_2<EventStoreWriter> writerProvider, ca.c_2<TransportRuntime> runtimeProvider,
      ca.c_2<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.writerProvider = writerProvider;
    this.runtimeProvider = runtimeProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public EventStore get() {
    // The argument order must match TransportModule.provideEventStore: context, writer, runtime,
    // clock.
    return provideEventStore(contextProvider.get(), writerProvider.get(), runtimeProvider.get(), clockProvider.get());
  }

  /**
   * The static create and provideEventStore let callers build without holding a factory instance.
   */
  public static EventStoreFactory create(ca.c_2<Context> contextProvider,
      ca.c_2<EventStoreWriter> writerProvider, ca.c_2<TransportRuntime> runtimeProvider,
      ca.c_2<Clock> clockProvider) {
    return new EventStoreFactory(contextProvider, writerProvider, runtimeProvider, clockProvider);
  }

  public static EventStore provideEventStore(Context context, EventStoreWriter writer,
      TransportRuntime runtime, Clock clock) {
    return p_2.c(TransportModule.provideEventStore(context, writer, runtime, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
