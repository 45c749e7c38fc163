/*
 * Dagger-style factory that builds a DefaultEventSender from five providers, one for each
 * constructor argument. get asks each provider for a value at call time and passes the values in
 * constructor order to newInstance. Each get therefore yields a new sender, while the providers
 * decide whether its parts are shared. create wraps the providers in a factory, and newInstance
 * builds a sender directly from ready values.
 */
package transport.runtime;

import store.EventStore;

import persistence.EventStoreWriter;

import scheduling.Scheduler;

import registry.TransportBackendRegistry;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DefaultEventSenderFactory implements Factory<DefaultEventSender> {
  /**
   * Providers are stored as given and read only inside get.
   */
  public final Provider<Executor> executorProvider;

  public final Provider<TransportBackendRegistry> backendsProvider;

  public final Provider<EventStore> storeProvider;

  public final Provider<EventStoreWriter> writerProvider;

  public final Provider<Scheduler> schedulerProvider;

  public DefaultEventSenderFactory(Provider<Executor> executorProvider,
      Provider<TransportBackendRegistry> backendsProvider, Provider<EventStore> storeProvider,
      Provider<EventStoreWriter> writerProvider, Provider<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.storeProvider = storeProvider;
    this.writerProvider = writerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public DefaultEventSender get() {
    // The providers are called in executor, backends, store, writer, scheduler order, matching the
    // constructor's parameters.
    return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), writerProvider.get(), schedulerProvider.get());
  }

  public static DefaultEventSenderFactory create(Provider<Executor> executorProvider,
      Provider<TransportBackendRegistry> backendsProvider, Provider<EventStore> storeProvider,
      Provider<EventStoreWriter> writerProvider, Provider<Scheduler> schedulerProvider) {
    return new DefaultEventSenderFactory(executorProvider, backendsProvider, storeProvider, writerProvider, schedulerProvider);
  }

  public static DefaultEventSender newInstance(Executor executor,
      TransportBackendRegistry backends, EventStore store, EventStoreWriter writer,
      Scheduler scheduler) {
    return new DefaultEventSender(executor, backends, store, writer, scheduler);
  }
}
