package transport.runtime;

import store.EventStore;

import persistence.EventStoreWriter;

import scheduling.Scheduler;

import registry.TransportBackendRegistry;

import java.util.concurrent.Executor;

/**
 * Provider-backed factory. Every get() fetches all five dependencies and builds a new
 * DefaultEventSender.
 */
public final class DefaultEventSenderFactory implements b7.g_2<DefaultEventSender> {
  public final ca.c_2<Executor> executorProvider;

  public final ca.c_2<TransportBackendRegistry> backendsProvider;

  public final ca.c_2<EventStore> storeProvider;

  public final ca.c_2<EventStoreWriter> writerProvider;

  public final ca.c_2<Scheduler> schedulerProvider;

  public DefaultEventSenderFactory(ca.c_2<Executor> executorProvider,
      ca.c_2<TransportBackendRegistry> backendsProvider, ca.c_2<EventStore> storeProvider,
      ca.c_2<EventStoreWriter> writerProvider, ca.c_2<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.storeProvider = storeProvider;
    this.writerProvider = writerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public DefaultEventSender get() {
    // Nothing is cached here. Each call reads the providers in constructor order and returns a new
    // sender.
    return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), writerProvider.get(), schedulerProvider.get());
  }

  /**
   * create wraps the providers. newInstance takes ready dependencies directly and skips providers
   * entirely.
   */
  public static DefaultEventSenderFactory create(ca.c_2<Executor> executorProvider,
      ca.c_2<TransportBackendRegistry> backendsProvider, ca.c_2<EventStore> storeProvider,
      ca.c_2<EventStoreWriter> writerProvider, ca.c_2<Scheduler> schedulerProvider) {
    return new DefaultEventSenderFactory(executorProvider, backendsProvider, storeProvider, writerProvider, schedulerProvider);
  }

  public static DefaultEventSender newInstance(Executor executor,
      TransportBackendRegistry backends, EventStore store, EventStoreWriter writer,
      Scheduler scheduler) {
    return new DefaultEventSender(executor, backends, store, writer, scheduler);
  }
}
