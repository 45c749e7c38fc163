/*
 * Immutable holder of a Clock, built only through create because the constructor is private.
 */
package store;

import time.Clock;

public final class TransportRuntime {
    public final Clock clock;

    private TransportRuntime(Clock clock) {
        this.clock = clock;
    }

    public static TransportRuntime create(Clock clock) {
        return new TransportRuntime(clock);
    }
}
