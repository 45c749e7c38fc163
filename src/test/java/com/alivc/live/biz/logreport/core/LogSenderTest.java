package com.alivc.live.biz.logreport.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {
    private HttpServer server;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // The retry queue is process-wide: drop what earlier tests left in it.
        Field pending = LogSender.class.getDeclaredField("pendingRequests");
        pending.setAccessible(true);
        synchronized (LogSender.class) {
            ((java.util.List<?>) pending.get(null)).clear();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("alivc.live.logEndpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/logstores/");
    }

    @After
    public void stopServer() {
        // Waits for a send in flight (LogSender holds its class lock across HTTP), so no answer is cut off.
        synchronized (LogSender.class) {
            server.stop(0);
        }
    }

    private static Map<String, String> log(String id) {
        return Collections.singletonMap("id", id);
    }

    @Test
    public void sendsToTheStoreAndRetriesFailuresInOrderThenDrops() {
        LogSender.send("alilive-log", log("ok"));
        assertEquals("/logstores/alilive-log/track?APIVersion=0.6.0&id=ok", queries.remove(0));

        // A fails, then is retried with cache=true ahead of each newer log, three times in vain.
        status = 500;
        LogSender.send("s", log("A"));
        LogSender.send("s", log("B"));
        LogSender.send("s", log("C"));
        LogSender.send("s", log("D"));
        String base = "/logstores/s/track?APIVersion=0.6.0&id=";
        assertEquals(Arrays.asList(base + "A", base + "A&cache=true", base + "A&cache=true",
                base + "A&cache=true"), new ArrayList<>(queries));
        queries.clear();

        // A is dropped unsent; the queued B, C, D and the new E go out in order and the queue empties.
        status = 200;
        LogSender.send("s", log("E"));
        LogSender.send("s", log("F"));
        assertEquals(Arrays.asList(base + "B&cache=true", base + "C&cache=true", base + "D&cache=true",
                base + "E&cache=true", base + "F"), new ArrayList<>(queries));
    }
}
