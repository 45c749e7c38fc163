package registry;

public interface TransportBackendRegistry {
    /** The backend registered under name, or null. */
    TransportBackend get(String name);
}
