/*
 * Drives SyncThrottle.trySync against a local HTTP server that records each request body and
 * answers with a status the test can change. setUp points the report endpoint preference at that
 * server and resets the static lastRunSeconds and the listener before each test. Each test then
 * advances the Robolectric clock across or short of 600-second marks. At 500 seconds nothing is
 * sent; at 600 one report naming the package arrives; a call 599 seconds after a successful one is
 * refused; and an HTTP 500 answer makes trySync false and reaches the listener as text.
 */
package util.throttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import config.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncThrottleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe lists, because the exchange handler runs on the server's own thread while the
     * test thread reads the lists.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Read by the handler on every request, so setting it before trySync changes the next answer.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the endpoint is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        context.getSharedPreferences(Config.PREFS_NAME, 0).edit().putString(Config.KEY_REPORT_ENDPOINT,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/report").commit();
        // Cleared because it is static and would otherwise carry one test's last sync time into
        // the next.
        SyncThrottle.lastRunSeconds = 0L;
        SyncThrottle.setListener(heard::add);
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so no exchange outlives the test.
        server.stop(0);
    }

    @Test
    public void beforeSixHundredSecondsOfUptimeNothingIsSent() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(500));
        assertFalse(SyncThrottle.trySync(context));
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void afterTheGateTheReportArrives() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(600));
        assertTrue(SyncThrottle.trySync(context));
        assertEquals(1, bodies.size());
        assertEquals(context.getPackageName(), new JSONObject(bodies.get(0)).getString("package"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aSecondCallWithinSixHundredSecondsIsRefused() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(600));
        assertTrue(SyncThrottle.trySync(context));
        // 600 + 599 = 1199 seconds from the start, but only 599 since the successful sync, which
        // keeps the call inside the window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(599));
        assertFalse(SyncThrottle.trySync(context));
        assertEquals(1, bodies.size());
    }

    @Test
    public void aFailingReportReachesTheListener() {
        status = 500;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(600));
        assertFalse(SyncThrottle.trySync(context));
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).contains("HTTP 500"));
    }
}
