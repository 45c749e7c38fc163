/*
 * Looks up transport backends by name in a private copy of the constructor's map, so later changes
 * to that map do not affect lookups.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

public final class DefaultTransportBackendRegistry implements TransportBackendRegistry {
    private final Map<String, TransportBackend> backends;

    public DefaultTransportBackendRegistry(Map<String, TransportBackend> backends) {
        // A null map throws NullPointerException here, and an unknown name later returns null.
        this.backends = new HashMap<>(backends);
    }

    @Override
    public TransportBackend get(String name) {
        return backends.get(name);
    }
}
