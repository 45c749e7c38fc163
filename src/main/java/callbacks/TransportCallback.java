package callbacks;

public interface TransportCallback {
    /** error is null when the event was stored and scheduled. */
    void onSchedule(Exception error);
}
