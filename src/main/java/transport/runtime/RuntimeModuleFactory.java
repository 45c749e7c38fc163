/*
 * Factory that reads a Clock from its provider on every get and builds the TransportRuntime
 * through RuntimeModule.provideRuntime. A null result throws NullPointerException with the fixed
 * message. create wraps a provider, while provideRuntime takes a ready clock.
 */
package transport.runtime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import store.TransportRuntime;

import time.Clock;

import javax.inject.Provider;

public final class RuntimeModuleFactory implements Factory<TransportRuntime> {
  public final Provider<Clock> clockProvider;

  public RuntimeModuleFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TransportRuntime get() {
    return provideRuntime(clockProvider.get());
  }

  public static RuntimeModuleFactory create(Provider<Clock> clockProvider) {
    return new RuntimeModuleFactory(clockProvider);
  }

  public static TransportRuntime provideRuntime(Clock clock) {
    return Preconditions.checkNotNull(RuntimeModule.provideRuntime(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
