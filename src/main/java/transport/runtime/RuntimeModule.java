package transport.runtime;

import store.TransportRuntime;

import time.Clock;
import time.Qualifier;

@a7.h_2
public abstract class RuntimeModule {

    @a7.i_2
    public static TransportRuntime provideRuntime(@Qualifier Clock clock) {
        return TransportRuntime.create(clock);
    }
}
