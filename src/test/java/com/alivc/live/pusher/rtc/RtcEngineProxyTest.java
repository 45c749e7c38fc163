/*
 * Robolectric tests for the RtcEngineProxy singleton: pushing with room and RTS URLs, co-streaming
 * and RTS plays, routing of engine errors, engine lifetime shared by a pusher and an RTS player,
 * and CallbackDispatcher delivery modes. Listeners are dynamic proxies from Recorder, which logs
 * each call as text so tests can check calls by name or by full argument string. Because the proxy
 * is process-wide, tearDown stops every play a test created and then force-destroys the engine.
 */
package com.alivc.live.pusher.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.player.rtc.RtcPlayerEventListener;
import com.alivc.live.player.rtc.RtcUserPlayInfo;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RtcEngineProxyTest {
    /**
     * A push-path URL with room query parameters, which is expected to make the engine join a
     * call; RTS_URL is a live-path URL without them, pushed with RTS enabled in the config.
     */
    private static final String ROOM_URL = "artc://127.0.0.1/push/room_1?sdkAppId=app1&userId=user-1"
            + "&timestamp=1700000000&token=abc123";
    private static final String RTS_URL = "artc://127.0.0.1/live/stream_1";

    /**
     * getInstance returns the same proxy for every test, so state left over by one test is seen by
     * the next unless tearDown clears it.
     */
    private final RtcEngineProxy proxy = RtcEngineProxy.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every play built by play() is collected here so tearDown can stop it.
     */
    private final List<RtcUserPlayInfo> plays = new ArrayList<>();

    /** Records each call as "name" or "name(arg, ...)"; every method of the interface returns its default. */
    private static final class Recorder implements InvocationHandler {
        /**
         * A synchronized list, because recorded calls may arrive on threads other than the test
         * thread.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            // Object's own methods are answered without being logged: equals compares identity,
            // hashCode is 0 and toString is "Recorder".
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0] : method.getName().equals("hashCode") ? 0 : "Recorder";
            }
            // Example: onError called with 12345 and "network down" is recorded as "onError(12345,
            // network down)"; a call with no arguments is recorded as its bare name.
            String args1 = args == null ? "" : Arrays.toString(args).replace('[', '(').replace(']', ')');
            calls.add(method.getName() + args1);
            // A dynamic proxy that returns null for a primitive return type other than boolean
            // would throw NullPointerException, so only void, boolean and reference returns are
            // safe here.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }

        <T> T as(Class<T> type) {
            // Builds a proxy for the single interface, loaded by that interface's class loader,
            // with every call going to this recorder.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        /**
         * Matches an exact name or the name followed by "(", so "onPlay" would not match
         * "onPlayStarted"; a caller can also pass a partial argument prefix such as "onError("
         * plus a code.
         */
        boolean heard(String name) {
            // Iterating a synchronized list needs a manual lock on the list itself.
            synchronized (calls) {
                for (String call : calls) {
                    if (call.equals(name) || call.startsWith(name + "(")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @After
    public void tearDown() {
        for (RtcUserPlayInfo play : plays) {
            // The RTS flag is cleared first; the lifetime test shows that an RTS play with this
            // flag set keeps the engine alive.
            play.rtsPlayInited = false;
            proxy.stopPlayWithPlayInfo(play);
        }
        // Forcing also clears the RTS publish flag, which plain destroy keeps; then it destroys.
        proxy.destroyIfNeeded(true);
    }

    /**
     * Sets up the engine from a config whose only change is the RTS flag, then registers a
     * recorder as the push listener and returns it for checks.
     */
    private Recorder pushListener(boolean rts) {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setEnableRTSForInteractiveMode(rts);
        proxy.setupEngineWithConfig(context, config);
        Recorder recorder = new Recorder();
        proxy.setPushListener(recorder.as(PusherCallbacks.class));
        return recorder;
    }

    /**
     * The channel matches ROOM_URL's room. Only RTS_URL plays get an RTS URL, formed from the user
     * id; the play's listener is a recorder.
     */
    private RtcUserPlayInfo play(PlayType type, String userId, Recorder recorder) {
        RtcUserPlayInfo play = new RtcUserPlayInfo();
        play.playType = type;
        play.userId = userId;
        play.channelId = "room_1";
        play.rtsPlayUrl = type == PlayType.RTS_URL ? "artc://127.0.0.1/live/" + userId : null;
        play.callbacks.setCallback(recorder.as(RtcPlayerEventListener.class));
        plays.add(play);
        return play;
    }

    @Test
    public void roomUrlPushJoinsStartsAndStops() {
        Recorder push = pushListener(false);

        proxy.startPush(ROOM_URL);
        assertTrue(push.heard("onPushStarted"));
        assertTrue(proxy.isPushing());
        assertTrue(proxy.getEngine().isInCall());

        proxy.stopPush();
        assertTrue(push.heard("onPushStopped"));
        assertTrue(!proxy.isPushing() && !proxy.getEngine().isInCall());
    }

    @Test
    public void rtsUrlPushPublishesStartsAndStops() {
        Recorder push = pushListener(true);

        proxy.startPush(RTS_URL);
        assertTrue(push.heard("onPushStarted"));
        assertTrue(proxy.isPushing());
        assertEquals(RTS_URL, proxy.getPushUrl());

        proxy.stopPush();
        assertTrue(push.heard("onPushStopped"));
        assertTrue(!proxy.isPushing());
    }

    @Test
    public void coStreamingPlayAddedBeforeTheJoinStartsOnceTheRoomIsJoined() {
        pushListener(false);
        Recorder player = new Recorder();
        RtcUserPlayInfo play = play(PlayType.CO_STREAMING_USER, "user-2", player);

        // Starting a play before any join returns 0 and only marks the play to start after the
        // push; it does not start yet.
        assertEquals(0, proxy.startPlayWithPlayInfo(play));
        assertTrue(play.isNeedPlayAfterPushed());
        assertTrue(!player.heard("onPlayStarted"));

        proxy.startPush(ROOM_URL);
        assertTrue(player.heard("onVideoSubscribeStateChanged"));
        assertTrue(player.heard("onPlayStarted"));
        assertTrue(play.isPlayStarted() && !play.isNeedPlayAfterPushed());

        proxy.stopPlayWithPlayInfo(play);
        assertTrue(player.heard("onPlayStopped"));
    }

    @Test
    public void rtsPlayStartsOnTheEngineTheRtsPlayerSetsUp() {
        proxy.initRtsPlayer(context, null);
        assertNotNull(proxy.getEngine());
        Recorder player = new Recorder();
        RtcUserPlayInfo play = play(PlayType.RTS_URL, "stream_2", player);
        play.rtsPlayInited = true;

        assertEquals(0, proxy.startPlayWithPlayInfo(play));
        assertTrue(player.heard("onPlayStarted"));

        proxy.stopPlayWithPlayInfo(play);
        assertTrue(player.heard("onPlayStopped"));
    }

    @Test
    public void engineErrorsAreRoutedAsTheSwitchSays() throws Exception {
        Recorder push = pushListener(false);
        Recorder player = new Recorder();
        proxy.startPush(ROOM_URL);
        RtcUserPlayInfo play = play(PlayType.CO_STREAMING_USER, "user-2", player);
        proxy.startPlayWithPlayInfo(play);
        // The listener the proxy registered with the engine, as the engine would call it.
        Field field = AliRtcEngine.class.getDeclaredField("eventListener");
        field.setAccessible(true);
        AliRtcEngineEventListener engine = (AliRtcEngineEventListener) field.get(proxy.getEngine());

        // Expected to go to onConnectFail with a fixed message that replaces the empty one.
        engine.onOccurError(33620485, "");
        assertTrue(push.calls.contains("onConnectFail(33620485, channel is invalid)"));

        // An unrecognised code is expected to pass through to onError with its message unchanged.
        engine.onOccurError(12345, "network down");
        assertTrue(push.calls.contains("onError(12345, network down)"));

        // Subscribe failures carry the remote user id as their message and go to that play only.
        int pushCalls = push.calls.size();
        // The test expects the first two codes to reach user-2's play listener with fixed
        // messages, and the third code not to reach it. A message of "nobody" matches no play, and
        // the unchanged push call count shows that none of these went to the pusher.
        engine.onOccurError(0x01010552, "user-2");
        engine.onOccurError(0x01010551, "user-2");
        engine.onOccurError(0x01010554, "user-2");
        engine.onOccurError(0x01010551, "nobody");
        assertTrue(player.calls.contains("onError(" + 0x01010552 + ", subscribe video stream failed)"));
        assertTrue(player.calls.contains("onError(" + 0x01010551 + ", subscribe audio stream failed)"));
        assertTrue(!player.heard("onError(" + 0x01010554));
        assertEquals(pushCalls, push.calls.size());
    }

    @Test
    public void dispatcherDeliversOnTheModesThreadAndMapsWithADefault() throws Exception {
        final CallbackDispatcher<List<String>> dispatcher = new CallbackDispatcher<>();
        final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        final CallbackDispatcher.ListenerAction<List<String>> action = new CallbackDispatcher.ListenerAction<List<String>>() {
            @Override
            public void accept(List<String> listener) {
                listener.add(Thread.currentThread().getName());
            }
        };
        // With no callback set, notifyCallbacks delivers nothing.
        dispatcher.notifyCallbacks(action);
        assertTrue(threads.isEmpty());
        dispatcher.setCallback(threads);

        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                // The default mode runs the action on the calling thread, while MAIN only posts it
                // to the main looper, so threads holds just "caller" until the looper is idled.
                dispatcher.notifyCallbacks(action);
                dispatcher.notifyCallbacks(action, CallbackDispatcher.DispatchMode.MAIN);
            }
        }, "caller");
        caller.start();
        caller.join();
        assertEquals(Collections.singletonList("caller"), threads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("caller", Looper.getMainLooper().getThread().getName()), threads);

        final CountDownLatch delivered = new CountDownLatch(1);
        // SUB mode runs the action on a thread named "CallbackDispatcher", so the test waits on
        // the latch (up to 5 s) instead of idling.
        dispatcher.setThreadMode(CallbackDispatcher.DispatchMode.SUB);
        dispatcher.notifyCallbacks(new CallbackDispatcher.ListenerAction<List<String>>() {
            @Override
            public void accept(List<String> listener) {
                action.accept(listener);
                delivered.countDown();
            }
        });
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertEquals("CallbackDispatcher", threads.get(2));

        CallbackDispatcher.ResultCallback<List<String>, Integer> size = new CallbackDispatcher.ResultCallback<List<String>, Integer>() {
            @Override
            public Integer map(List<String> listener) {
                return listener.isEmpty() ? null : listener.size();
            }
        };
        // mapCallbacks returns the mapper's result, here 3 entries. It returns the default of -1
        // when the mapper gives null (an empty list) or when no callback is set after clear.
        assertEquals(Integer.valueOf(3), dispatcher.mapCallbacks(size, -1));
        dispatcher.setCallback(new ArrayList<String>());
        assertEquals(Integer.valueOf(-1), dispatcher.mapCallbacks(size, -1));
        dispatcher.clear();
        assertEquals(Integer.valueOf(-1), dispatcher.mapCallbacks(size, -1));
    }

    @Test
    public void rtsPlayerKeepsTheEngineWhilePushingOrPlayingAndReleasesItAfter() {
        // A pusher's engine is kept by a later RTS player, and not released while the push runs.
        pushListener(false);
        AliRtcEngine engine = proxy.getEngine();
        proxy.startPush(ROOM_URL);
        proxy.initRtsPlayer(context, null);
        assertSame(engine, proxy.getEngine());
        proxy.setRtsEnabled(false);
        assertSame(engine, proxy.getEngine());
        proxy.stopPush();
        proxy.setRtsEnabled(false);
        assertNull(proxy.getEngine());

        // Without a pusher the player builds the engine; another RTS play still open keeps it.
        proxy.initRtsPlayer(context, null);
        AliRtcEngine rtsEngine = proxy.getEngine();
        assertNotNull(rtsEngine);
        assertNotSame(engine, rtsEngine);
        RtcUserPlayInfo play = play(PlayType.RTS_URL, "stream_3", new Recorder());
        play.rtsPlayInited = true;
        proxy.startPlayWithPlayInfo(play);
        proxy.setRtsEnabled(false);
        assertSame(rtsEngine, proxy.getEngine());
        play.rtsPlayInited = false;
        proxy.setRtsEnabled(false);
        assertNull(proxy.getEngine());
    }
}
