/*
 * Sends reports through LiveEventReporter to a local HTTP server and checks, field by field, the
 * query string that arrives. The alivc.live.logEndpoint system property points reports at that
 * server. The server queues each raw query, and nextLog waits for one and decodes it. Tests cover
 * how common, caller, network and scene fields override each other, the fields added for the push
 * and pull scenes, and how the configured monitor level drops reports by their level. The static
 * LogSender retry list is emptied before each test.
 */
package com.alivc.live.biz.logreport.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants.LogTopic;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveEventReporterTest {
    /**
     * Its artc scheme is what the push report turns into pushprotocol "artc".
     */
    private static final String PUSH_URL = "artc://live.aliyun.com/push/room?sdkAppId=a&userId=u&timestamp=1&token=t";
    private HttpServer server;
    /**
     * Filled on the server's threads and drained by nextLog. A blocking queue lets the test wait
     * for a log to arrive.
     */
    private final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The retry queue is process-wide: drop what earlier tests left in it.
        Field pending = LogSender.class.getDeclaredField("pendingRequests");
        // The field is private, so it is opened by reflection.
        pending.setAccessible(true);
        // Clearing under LogSender's class lock, the lock it holds while sending, keeps the clear
        // from overlapping a send.
        synchronized (LogSender.class) {
            ((java.util.List<?>) pending.get(null)).clear();
        }
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Status 200 with length -1 means the response has no body. close ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set after start so the chosen port is known.
        System.setProperty("alivc.live.logEndpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/logstores/");
    }

    @After
    public void stopServer() {
        // Waits for a send in flight (LogSender holds its class lock across HTTP), so no answer is cut off.
        synchronized (LogSender.class) {
            server.stop(0);
        }
    }

    private Map<String, String> nextLog() throws Exception {
        // Waits at most 10 s. A null result then fails the test with the message below.
        String query = queries.poll(10, TimeUnit.SECONDS);
        assertNotNull("no log reached the server", query);
        Map<String, String> fields = new HashMap<>();
        // Splits the raw query on & and each pair on its first =, URL-decoding both sides. A pair
        // without = maps to an empty value, and a repeated key keeps its last value.
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    private static LivePusherApi pusher() {
        // A dynamic proxy answers three methods with fixed values and throws
        // UnsupportedOperationException for any other, so a call to another method of the API
        // shows up as a failure.
        return (LivePusherApi) Proxy.newProxyInstance(LivePusherApi.class.getClassLoader(),
                new Class<?>[]{LivePusherApi.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPushUrl": return PUSH_URL;
                        case "isPushing": return true;
                        case "getLiveTraceId": return "trace-1";
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** A push config at the given monitor level carrying the given extra info. */
    private static AlivcLivePushConfig config(AlivcLivePushMonitorLevel level, String extra) {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setMonitorLevel(level);
        config.setExtraInfo(extra);
        return config;
    }

    @Test
    public void pushReportArrivesWithCommonExtraNetworkAndSceneFieldsInMergeOrder() throws Exception {
        LiveEventReporter reporter = new LiveEventReporter(context, LiveEventReporter.ReportScene.SCENE_PUSH);
        reporter.setPushInfo(pusher(), config(AlivcLivePushMonitorLevel.ALL, "my-extra"));
        Map<String, String> extras = new HashMap<>();
        extras.put("os", "caller");       // caller extras override common info
        extras.put("topic", "caller");    // ... and the topic
        extras.put("network", "caller");  // network info overrides caller extras
        extras.put("pushid", "caller");   // scene info overrides everything
        reporter.report(LogTopic.action, "startPush", extras);

        Map<String, String> log = nextLog();
        assertEquals("startPush", log.get("value"));
        assertEquals("caller", log.get("topic"));
        assertEquals("caller", log.get("os"));
        // The network value depends on the environment, so it is compared with what
        // CommonInfoBuilder gives for the same context.
        assertEquals(CommonInfoBuilder.buildNetworkInfo(context).get("network"), log.get("network"));
        assertEquals("true", log.get("isPush"));
        assertEquals(PUSH_URL, log.get("pushurl"));
        assertEquals("trace-1", log.get("traceid"));
        assertEquals("artc", log.get("pushprotocol"));
        assertEquals("interactive", log.get("liveMode"));
        assertEquals("my-extra", log.get("extra"));
        // pushid is 36 characters, the length of a dashed UUID string, and it replaced the
        // caller's value.
        assertEquals(36, log.get("pushid").length());
        // release must end the reporter's handler thread. The thread is read from a private field
        // and joined for up to 2 s.
        reporter.release();
        Field thread = LiveEventReporter.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        ((Thread) thread.get(reporter)).join(2000);
        assertFalse(((Thread) thread.get(reporter)).isAlive());
    }

    @Test
    public void pullReportCarriesThePlayerAndItsConfig() throws Exception {
        LiveEventReporter reporter = new LiveEventReporter(context, LiveEventReporter.ReportScene.SCENE_PULL);
        AlivcLivePlayConfig playConfig = new AlivcLivePlayConfig();
        // Player is the local subclass below, with a fixed mode and user id.
        reporter.setPlayInfo(new Player(context), playConfig);
        // null extras are accepted.
        reporter.report(LogTopic.event, "destroy", null);

        Map<String, String> log = nextLog();
        assertEquals("event", log.get("topic"));
        assertEquals("destroy", log.get("value"));
        // pullconf carries the config's toString.
        assertEquals(playConfig.toString(), log.get("pullconf"));
        assertEquals("interactive", log.get("pullMode"));
        assertEquals("user-7", log.get("userId"));
        assertEquals(36, log.get("pullid").length());
        // Without a caller override, os comes from the common info as "android".
        assertEquals("android", log.get("os"));
    }

    @Test
    public void monitorLevelsDropReports() throws Exception {
        LiveEventReporter reporter = new LiveEventReporter(context, LiveEventReporter.ReportScene.SCENE_PUSH);
        // At NONE, both the plain report and a report sent at level ALL are dropped.
        reporter.setPushInfo(pusher(), config(AlivcLivePushMonitorLevel.NONE, ""));
        reporter.report(LogTopic.action, "none", null);
        reporter.reportWithLevel(LogTopic.action, "none-all", null, AlivcLivePushMonitorLevel.ALL);

        // At CUT, a CUT-level report is dropped but an ALL-level report goes out.
        reporter.setPushInfo(pusher(), config(AlivcLivePushMonitorLevel.CUT, ""));
        reporter.reportWithLevel(LogTopic.action, "cut-cut", null, AlivcLivePushMonitorLevel.CUT);
        reporter.reportWithLevel(LogTopic.action, "cut-all", null, AlivcLivePushMonitorLevel.ALL);

        // At ALL, a CUT-level report is sent.
        reporter.setPushInfo(pusher(), config(AlivcLivePushMonitorLevel.ALL, ""));
        reporter.reportWithLevel(LogTopic.action, "all-cut", null, AlivcLivePushMonitorLevel.CUT);

        // Reports go out in order on one thread, so the first to arrive shows the dropped ones were never sent.
        assertEquals("cut-all", nextLog().get("value"));
        assertEquals("all-cut", nextLog().get("value"));
    }

    /**
     * Overrides every method shown with fixed returns or no-ops, so the reporter can read the mode
     * and user id without real playback.
     */
    private static class Player extends AlivcLivePlayer {
        Player(Context context) {
            // Constructed in interactive mode, the same mode getMode returns.
            super(context, AlivcLiveMode.AlivcLiveInteractiveMode);
        }

        @Override public AlivcLiveMode getMode() { return AlivcLiveMode.AlivcLiveInteractiveMode; }
        @Override public String getUserId() { return "user-7"; }
        @Override public int setupWithConfig(AlivcLivePlayConfig config) { return 0; }
        @Override public int setPlayView(FrameLayout view) { return 0; }
        @Override public void setPlayInfoListener(AlivcLivePlayInfoListener listener) { }
        @Override public int startPlay(String playURL) { return 0; }
        @Override public int stopPlay() { return 0; }
        @Override public void pauseAudioPlaying() { }
        @Override public void resumeAudioPlaying() { }
        @Override public void pauseVideoPlaying() { }
        @Override public void resumeVideoPlaying() { }
        @Override public int setPlayoutVolume(int volume) { return 0; }
        @Override public void snapshot(AlivcLivePlayVideoStreamType streamType, AlivcSnapshotListener listener) { }
        @Override public void destroy() { }
    }
}
