package events;

/** The event transport; its name names the transport's logger. */
public interface Transport {
}
