/*
 * Dagger module that supplies a TransportRuntime built by TransportRuntime.create from the Clock
 * marked @Qualifier.
 */
package transport.runtime;

import dagger.Module;
import dagger.Provides;

import store.TransportRuntime;

import time.Clock;
import time.Qualifier;

@Module
public abstract class RuntimeModule {

    @Provides
    public static TransportRuntime provideRuntime(@Qualifier Clock clock) {
        return TransportRuntime.create(clock);
    }
}
