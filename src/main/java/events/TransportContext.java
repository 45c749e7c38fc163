/*
 * Immutable holder of the backend name that the event stores use as their map key.
 */
package events;

public final class TransportContext {
    private final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }
}
