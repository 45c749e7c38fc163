/*
 * Checks under Robolectric that a sender built through the factory chain routes an event by its
 * context's backend name. For the registered name, the backend's result is persisted by the writer
 * and scheduled by the store, and the callback hears null. For an unknown name, the callback gets
 * an IllegalArgumentException and neither the writer nor the schedule holds anything. Each test
 * builds a fresh sender around the shared fields that the assertions read.
 */
package transport.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import callbacks.TransportCallback;
import events.Event;
import events.TransportContext;
import persistence.DefaultEventStoreWriter;
import persistence.EventStoreWriter;
import registry.DefaultTransportBackendRegistry;
import registry.TransportBackend;
import registry.TransportBackendRegistry;
import scheduling.DefaultScheduler;
import scheduling.Scheduler;
import store.DefaultEventStore;
import store.EventStore;
import time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DefaultEventSenderTest {
    private final Event decorated = new Event() { };
    private final EventStoreWriter writer = new DefaultEventStoreWriter();
    /**
     * Starts as a non-null "not called" exception, so that assertNull after a send proves the
     * callback ran and passed null rather than never running.
     */
    private final AtomicReference<Exception> heard = new AtomicReference<>(new Exception("not called"));
    private final TransportCallback callback = heard::set;

    private DefaultEventSender buildSender() {
        // Ignores the event it is given and always returns the one decorated instance, so whatever
        // reaches the writer and the schedule can be matched against it.
        TransportBackend backend = event -> decorated;
        TransportBackendRegistry registry =
                new DefaultTransportBackendRegistry(Collections.singletonMap("cct", backend));
        Clock clock = System::currentTimeMillis;
        Context context = RuntimeEnvironment.getApplication();
        RuntimeModuleFactory runtime = RuntimeModuleFactory.create(() -> clock);
        // The same writer instance goes to both the store factory and the sender factory, and it
        // is the one the tests read back.
        EventStoreFactory store = EventStoreFactory.create(() -> context, () -> writer, runtime, () -> clock);
        // Runs each task at once on the calling thread, so work handed to it has finished when
        // send returns and the assertions need no waiting.
        Executor direct = Runnable::run;
        Scheduler scheduler = new DefaultScheduler();
        return DefaultEventSenderFactory
                .create(() -> direct, () -> registry, store, () -> writer, () -> scheduler)
                .get();
    }

    @Test
    public void sendToRegisteredBackendDecoratesPersistsAndSchedules() {
        DefaultEventSender sender = buildSender();
        sender.send(new TransportContext("cct"), new Event() { }, callback);

        assertNull(heard.get());
        assertEquals(Collections.singletonList(decorated), writer.read("cct"));
        assertEquals(Collections.singletonList(decorated), ((DefaultEventStore) sender.store).getScheduled("cct"));
    }

    @Test
    public void sendToUnregisteredBackendReportsIllegalArgumentAndStoresNothing() {
        DefaultEventSender sender = buildSender();
        sender.send(new TransportContext("missing"), new Event() { }, callback);

        assertTrue(heard.get() instanceof IllegalArgumentException);
        assertTrue(writer.read("missing").isEmpty());
        assertTrue(((DefaultEventStore) sender.store).getScheduled("missing").isEmpty());
    }
}
