package events;

/** An event handed in by the library's caller; backends decorate it. */
public interface Event {
}
