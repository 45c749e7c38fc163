package transport.runtime;

import b7.p_2;

import store.TransportRuntime;

import time.Clock;

public final class RuntimeModuleFactory implements b7.g_2<TransportRuntime> {
  public final ca.c_2<Clock> clockProvider;

  public RuntimeModuleFactory(ca.c_2<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TransportRuntime get() {
    // The module is called on every get(). This factory keeps no instance of its own.
    return provideRuntime(clockProvider.get());
  }

  public static RuntimeModuleFactory create(ca.c_2<Clock> clockProvider) {
    return new RuntimeModuleFactory(clockProvider);
  }

  public static TransportRuntime provideRuntime(Clock clock) {
    return p_2.c(RuntimeModule.provideRuntime(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
