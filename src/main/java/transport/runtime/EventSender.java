/*
 * Contract for submitting an event under a transport context; the outcome is reported through the
 * callback.
 */
package transport.runtime;

import callbacks.TransportCallback;

import events.Event;
import events.TransportContext;

public interface EventSender {

    void send(TransportContext transportContext, Event event, TransportCallback callback);
}
