/*
 * Robolectric tests that drive the pusher through its LivePusherApi and check three things: the
 * events a listener hears, engine state read by reflection, and return values. Before each test,
 * setUp starts a local HTTP sink that counts and answers report posts, points the endpoint system
 * property at it, sets up the licence and builds a fresh pusher. After each test, tearDown
 * destroys the api, waits for reports to settle, and then restores the property and the licence
 * flag. Listener callbacks run from the main looper, so drain idles it before taking the recorded
 * events.
 */
package com.alivc.live.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.manager.LicenseManager;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlivcLivePusherTest {
    /**
     * Push address given to startPush throughout; callsBeforeInitGiveMinusOneOrTheStateError shows
     * that an address without the artc prefix is refused.
     */
    private static final String PUSH_URL = "artc://live.aliyun.com/push/room1"
            + "?sdkAppId=app1&userId=host1&timestamp=4102444800&token=t0k3n";

    /**
     * System property that holds the report endpoint; setUp overrides it and tearDown puts back
     * whatever was there before.
     */
    private static final String ENDPOINT = "alivc.live.logEndpoint";

    /**
     * Event names in arrival order; heard appends to it and drain empties it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Number of requests the sink has answered; it is atomic because the sink's handler runs on
     * the server's thread while tearDown reads it from the test thread.
     */
    private final AtomicInteger reports = new AtomicInteger();
    private HttpServer reportSink;
    private String savedEndpoint;
    private Context context;
    private AlivcLivePusher pusher;
    private LivePusherApi api;

    @Before
    public void setUp() throws Exception {
        // Reports are answered by a sink on this machine, so none is left queued for later tests.
        reportSink = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is counted and answered with status 200 and no body (length -1); binding to
        // port 0 above lets the system pick a free port, which is read back for the property.
        reportSink.createContext("/", exchange -> {
            reports.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        reportSink.start();
        // setProperty returns the previous value, or null if there was none, so tearDown knows
        // whether to restore it or clear it.
        savedEndpoint = System.setProperty(ENDPOINT,
                "http://127.0.0.1:" + reportSink.getAddress().getPort() + "/logstores/");
        context = RuntimeEnvironment.getApplication();
        // The licence state set here is process-wide, so tearDown resets it to keep tests
        // independent.
        LicenseManager.initLicense();
        pusher = new AlivcLivePusher();
        api = pusher.getLivePusherApi();
    }

    @After
    public void tearDown() throws Exception {
        // Some tests have already destroyed the api, and one never calls init, so this destroy
        // must also work when called a second time or before setup.
        api.destroy();
        // Runs any main-looper work that destroy posted before the wait for reports begins.
        idle();
        // Reports are sent from worker threads: the sink closes once they have stopped coming.
        for (int seen = -1, i = 0; seen != reports.get() && i < 20; i++) {
            seen = reports.get();
            Thread.sleep(200);
        }
        // A delay of 0 closes the sink at once without waiting for open exchanges.
        reportSink.stop(0);
        if (savedEndpoint != null) {
            System.setProperty(ENDPOINT, savedEndpoint);
        } else {
            System.clearProperty(ENDPOINT);
        }
        // The licence state is process-wide: leave it as it was before initLicense.
        Field verified = LicenseManager.class.getDeclaredField("verified");
        // The field is static, so get and set take a null owner; setAccessible lets the write
        // succeed whatever the field's modifier.
        verified.setAccessible(true);
        verified.setBoolean(null, false);
    }

    /**
     * Robolectric holds main-looper messages until idled; this runs every message due now,
     * including posted listener callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses a default config, whose monitor level the first test relies on being ALL.
     */
    private void initWithListeners() {
        initWithListeners(new AlivcLivePushConfig());
    }

    /**
     * Listeners are registered after init. Each callback records a name through heard; connection
     * changes are recorded as "connection:" plus the status, for example "connection:CONNECTED",
     * and the reason is ignored.
     */
    private void initWithListeners(AlivcLivePushConfig config) {
        pusher.init(context, config);
        api.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher p) {
                heard("previewStarted", p);
            }

            @Override
            public void onPreviewStopped(AlivcLivePusher p) {
                heard("previewStopped", p);
            }

            @Override
            public void onPushStarted(AlivcLivePusher p) {
                heard("pushStarted", p);
            }

            @Override
            public void onPushPaused(AlivcLivePusher p) {
                heard("pushPaused", p);
            }

            @Override
            public void onPushResumed(AlivcLivePusher p) {
                heard("pushResumed", p);
            }

            @Override
            public void onPushStopped(AlivcLivePusher p) {
                heard("pushStopped", p);
            }
        });
        api.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onConnectionStatusChange(AlivcLivePusher p, AlivcLiveConnectionStatus status,
                                                 AlivcLiveConnectionStatusChangeReason reason) {
                heard("connection:" + status, p);
            }

            @Override
            public void onConnectFail(AlivcLivePusher p) {
                heard("connectFail", p);
            }

            @Override
            public void onConnectionLost(AlivcLivePusher p) {
                heard("connectionLost", p);
            }
        });
    }

    /**
     * Fails if a callback reports a pusher other than the one under test.
     */
    private void heard(String event, AlivcLivePusher from) {
        assertSame(pusher, from);
        events.add(event);
    }

    /**
     * Copies and then clears, so each assertion sees only the events since the previous drain.
     */
    private List<String> drain() {
        idle();
        List<String> copy = new ArrayList<>(events);
        events.clear();
        return copy;
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses, and throws
     * NoSuchFieldException if the name is not declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Engine held by the proxy singleton; the tests expect it to be null before init and after
     * destroy.
     */
    private static AliRtcEngine engine() {
        return RtcEngineProxy.getInstance().getEngine();
    }

    /**
     * Checks that destroy releases both the engine and the crash manager, and that init on the
     * same pusher then works again.
     */
    @Test
    public void initSetsUpTheEngineAndCrashMonitoringAndDestroyReleasesThem() throws Exception {
        initWithListeners();

        assertNotNull(engine());
        // The default config's monitor level is ALL, so crash monitoring runs.
        assertNotNull(field(api, "mCrashManager"));
        assertFalse(api.isPushing());
        api.startPush(PUSH_URL);
        assertTrue(drain().contains("pushStarted"));

        api.destroy();
        assertNull(engine());
        assertNull(field(api, "mCrashManager"));
        // After destroy the same pusher can be set up and push again.
        initWithListeners();
        api.startPush(PUSH_URL);
        assertTrue(drain().contains("pushStarted"));
        api.destroy();
        assertNull(engine());
    }

    /**
     * With monitor level NONE, no crash manager is created and the engine's statsReport stays
     * false; with audio only, the push does not publish video.
     */
    @Test
    public void monitorLevelNoneAndAudioOnlySetInTheConfigAreTaken() throws Exception {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setMonitorLevel(AlivcLivePushMonitorLevel.NONE);
        config.setAudioOnly(true);
        initWithListeners(config);

        assertNull(field(api, "mCrashManager"));
        assertEquals(false, field(engine(), "statsReport"));
        api.startPush(PUSH_URL);
        assertTrue(drain().contains("pushStarted"));
        assertEquals(false, field(engine(), "publishVideo"));
    }

    /**
     * Preview adds exactly one child view to the layout and removes it again at stop.
     */
    @Test
    public void previewStartsIntoTheFrameLayoutAndStops() {
        initWithListeners();
        FrameLayout layout = new FrameLayout(context);

        api.startPreview(context, layout, true);
        assertEquals(1, layout.getChildCount());
        assertEquals(List.of("previewStarted"), drain());

        api.stopPreview();
        assertEquals(List.of("previewStopped"), drain());
        assertEquals(0, layout.getChildCount());
    }

    /**
     * Checks the exact order: CONNECTING, CONNECTED and then pushStarted on start; DISCONNECTED
     * and then pushStopped on stop.
     */
    @Test
    public void pushStartsAndStopsWithTheListenerTold() {
        initWithListeners();

        api.startPush(PUSH_URL);
        assertTrue(api.isPushing());
        assertEquals(PUSH_URL, api.getPushUrl());
        assertEquals(List.of("connection:CONNECTING", "connection:CONNECTED", "pushStarted"), drain());

        api.stopPush();
        assertFalse(api.isPushing());
        assertEquals(List.of("connection:DISCONNECTED", "pushStopped"), drain());
    }

    @Test
    public void pauseAndResumeAPush() throws Exception {
        // The pause image is an existing empty temporary file, which deleteOnExit removes when the
        // JVM exits.
        File image = File.createTempFile("pause", ".png");
        image.deleteOnExit();
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setPausePushImage(image.getPath());
        initWithListeners(config);
        api.startPush(PUSH_URL);
        drain();

        api.pause();
        assertEquals(List.of("pushPaused"), drain());
        api.resume();
        assertEquals(List.of("pushResumed"), drain());
        assertTrue(api.isPushing());
    }

    @Test
    public void restartAndReconnectLeaveAndJoinAgain() {
        initWithListeners();
        api.startPush(PUSH_URL);
        drain();
        // Both restartPush and reconnectPushAsync are expected to produce the full stop sequence
        // followed by the full start sequence.
        List<String> again = List.of("connection:DISCONNECTED", "pushStopped",
                "connection:CONNECTING", "connection:CONNECTED", "pushStarted");

        api.restartPush();
        assertEquals(again, drain());
        api.reconnectPushAsync(PUSH_URL);
        assertEquals(again, drain());
        assertTrue(api.isPushing());
    }

    @Test
    public void aFailedConnectionIsAConnectFailureBeforeTheFirstFrameAndALostConnectionAfter() throws Exception {
        initWithListeners();
        // Calls the engine's own registered listener directly, as the engine would.
        AliRtcEngineEventListener engineListener = (AliRtcEngineEventListener) field(engine(), "eventListener");
        // Before any push, a FAILED status with a join-room failure reason is expected to produce
        // onConnectFail; after startPush, FAILED with a network interruption is expected to
        // produce onConnectionLost.
        engineListener.onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed,
                AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingJoinRoomFailure);
        assertEquals(List.of("connection:FAILED", "connectFail"), drain());

        api.startPush(PUSH_URL);
        drain();
        engineListener.onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed,
                AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedNetworkInterrupted);
        assertEquals(List.of("connection:FAILED", "connectionLost"), drain());
    }

    @Test
    public void muteAndCameraAndVideoSettingsReachTheEngine() throws Exception {
        initWithListeners();

        api.setMute(true);
        assertEquals(true, field(engine(), "micMuted"));
        api.setMute(false);
        assertEquals(false, field(engine(), "micMuted"));
        assertEquals(0, api.enableSpeakerphone(false));
        assertFalse(api.isSpeakerphoneOn());
        assertEquals(0, api.muteLocalCamera(true));
        // The zoom is held to the camera's maximum.
        api.setZoom(api.getMaxZoom() + 5);
        assertEquals(api.getMaxZoom(), api.getCurrentZoom());

        AlivcLivePushVideoConfig videoConfig = new AlivcLivePushVideoConfig();
        videoConfig.resolution = AlivcResolutionEnum.RESOLUTION_1080P;
        videoConfig.targetBitrate = 1500;
        // The bitrate of 1500 and the 1080P width for interactive mode are expected to reach the
        // engine's encoder configuration.
        api.setVideoConfig(videoConfig);
        assertEquals(AlivcResolutionEnum.RESOLUTION_1080P, api.getVideoConfig().resolution);
        AliRtcEngine.AliRtcVideoEncoderConfiguration encoder =
                (AliRtcEngine.AliRtcVideoEncoderConfiguration) field(engine(), "encoderConfig");
        assertEquals(1500, encoder.bitrate);
        assertEquals(AlivcResolutionEnum.getResolutionWidth(AlivcResolutionEnum.RESOLUTION_1080P,
                AlivcLiveMode.AlivcLiveInteractiveMode), encoder.dimensions.width);
    }

    @Test
    public void bitratesOutOfRangeAreIgnoredAndTargetNeverBelowMin() {
        initWithListeners();
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        // A fresh config gives the default target and minimum bitrates, which the api is expected
        // to start from.
        int target = config.getTargetVideoBitrate();
        int min = config.getMinVideoBitrate();

        // All three are rejected: the test shows 99 and 5001 are out of range (5000 is accepted
        // later), and min - 1 is below the minimum.
        api.setTargetVideoBitrate(99);
        api.setTargetVideoBitrate(5001);
        api.setTargetVideoBitrate(min - 1);
        assertEquals(target, api.getVideoConfig().targetBitrate);

        // A minimum above the target is rejected, and so is 99.
        api.setMinVideoBitrate(target + 1);
        api.setMinVideoBitrate(99);
        assertEquals(min, api.getVideoConfig().minBitrate);

        // With the minimum raised to the target, a target of target - 1 would fall below the
        // minimum and is rejected, so both values equal the target.
        api.setMinVideoBitrate(target);
        api.setTargetVideoBitrate(target - 1);
        assertEquals(target, api.getVideoConfig().targetBitrate);
        assertEquals(target, api.getVideoConfig().minBitrate);
        api.setTargetVideoBitrate(5000);
        assertEquals(5000, api.getVideoConfig().targetBitrate);
    }

    @Test
    public void callsBeforeInitGiveMinusOneOrTheStateError() {
        // Before init, calls that return an int give -1, and getVideoConfig gives null.
        assertEquals(-1, api.muteLocalCamera(true));
        assertEquals(-1, api.startAudioCapture(false));
        assertNull(api.getVideoConfig());
        assertFalse(api.isPushing());
        try {
            // startPreview with a single argument throws IllegalStateException instead of
            // returning a code.
            api.startPreview(null);
            fail("the SurfaceView preview is refused");
        } catch (IllegalStateException expected) {
        }
        try {
            api.startPush("rtmp://host/app/stream");
            fail("a URL without the artc prefix is refused");
        } catch (IllegalArgumentException expected) {
        }
        // Nothing was set up, so a push start with a valid URL is dropped.
        api.startPush(PUSH_URL);
        assertFalse(api.isPushing());
        assertNull(engine());
    }

    /**
     * Registers only onFirstFramePushed, so no other events are recorded.
     */
    @Test
    public void aPushIsHeardFirstFramePushedAndGivesStatsWithTheConfiguredFiguresAfterTwoSeconds() {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setTargetVideoBitrate(1500);
        pusher.init(context, config);
        api.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onFirstFramePushed(AlivcLivePusher p) {
                heard("firstFramePushed", p);
            }
        });
        api.startPush(PUSH_URL);
        assertEquals(List.of("firstFramePushed"), drain());
        assertNull(api.getLivePushStatsInfo());

        // Moves the main looper's clock forward 2 s and runs the work due by then, after which
        // stats exist. totalTimeOfUploading is expected to be 2000, which matches the 2 s in
        // milliseconds, and the rate, fps and width are expected to come from the config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlivcLivePushStatsInfo stats = api.getLivePushStatsInfo();
        assertEquals(1500, stats.videoEncodeBitrate);
        assertEquals(config.getFps(), stats.videoEncodeFps);
        assertEquals(config.getWidth(), stats.videoEncodingWidth);
        assertEquals(2000, stats.totalTimeOfUploading);
    }
}
