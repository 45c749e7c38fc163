/*
 * Drives AlivcLivePlayer in interactive mode along two play paths. One is an RTS URL that it plays
 * directly. The other is a co-streaming play URL for a room, which only subscribes while an
 * AlivcLivePusher pushes into that room. Each test builds a fresh player whose listener turns
 * callbacks into strings in heard. waitFor idles the main looper and polls that list, because
 * engine callbacks can come on other threads. tearDown destroys the player, any pusher and the
 * shared RtcEngineProxy engine, so no engine state carries into the next test.
 */
package com.alivc.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveSubscribeState;
import com.alivc.live.biz.manager.LicenseManager;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.rtc.RtcEngineProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlivcLivePlayerTest {
    /**
     * An artc URL without room parameters, which the player plays as RTS. Its user id is the URL
     * itself.
     */
    private static final String RTS_URL = "artc://127.0.0.1/live/stream1";
    /**
     * PUSH_URL and PLAY_URL name the same app and room but different user ids, so a play of
     * PLAY_URL finds host1 pushing in room1.
     */
    private static final String PUSH_URL = "artc://live.aliyun.com/push/room1?sdkAppId=app1&userId=host1&timestamp=9999999999&token=t";
    private static final String PLAY_URL = "artc://live.aliyun.com/play/room1?sdkAppId=app1&userId=guest1&timestamp=9999999999&token=t";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because engine callbacks may add to the list from another thread while the
     * test reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private AlivcLivePlayer player;
    private AlivcLivePusher pusher;

    private final AlivcLivePlayInfoListener listener = new AlivcLivePlayInfoListener() {
        @Override public void onPlayStarted() { heard.add("started"); }
        @Override public void onPlayStopped() { heard.add("stopped"); }
        @Override public void onVideoSubscribeStateChanged(AlivcLiveSubscribeState o, AlivcLiveSubscribeState n) { heard.add("video:" + n); }
        @Override public void onAudioSubscribeStateChanged(AlivcLiveSubscribeState o, AlivcLiveSubscribeState n) { heard.add("audio:" + n); }
    };

    @Before
    public void setUp() {
        // A new player for every test, so the mode and listener set here never carry over between
        // tests.
        player = AlivcLivePlayer.createPlayer(context, AlivcLiveMode.AlivcLiveInteractiveMode);
        player.setPlayInfoListener(listener);
    }

    @After
    public void tearDown() {
        // The player is stopped and destroyed before the engine, because the engine behind
        // RtcEngineProxy is shared with the pusher and is torn down last.
        player.stopPlay();
        player.destroy();
        if (pusher != null) {
            pusher.getLivePusherApi().destroy();
        }
        RtcEngineProxy.getInstance().destroy();
        // Runs the callbacks posted during teardown now, rather than during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Engine callbacks may come on another thread: idles the main looper until heard or 2 s. */
    private boolean waitFor(String event) {
        long end = SystemClock.uptimeMillis() + 2000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle, so that a callback an engine thread posted to the main
            // looper has been delivered first.
            if (heard.contains(event)) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not heard.
                return false;
            }
        } while (SystemClock.uptimeMillis() < end);
        return false;
    }

    private FrameLayout startRts() {
        FrameLayout view = new FrameLayout(context);
        // Each step must return 0. The view is set before the play starts, so the engine canvas
        // can be added to it.
        assertEquals(0, player.setupWithConfig(new AlivcLivePlayConfig()));
        assertEquals(0, player.setPlayView(view));
        assertEquals(0, player.startPlay(RTS_URL));
        return view;
    }

    private void pushToRoom() {
        LicenseManager.initLicense();
        pusher = new AlivcLivePusher();
        final List<String> pushHeard = new CopyOnWriteArrayList<>();
        pusher.getLivePusherApi().setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override public void onPushStarted(AlivcLivePusher p) { pushHeard.add("pushStarted"); }
        });
        pusher.init(context, new AlivcLivePushConfig());
        pusher.getLivePusherApi().startPreview(context, new FrameLayout(context), true);
        pusher.getLivePusherApi().startPush(PUSH_URL);
        // Idling runs the posted start callbacks. The push is then confirmed through the shared
        // RtcEngineProxy.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RtcEngineProxy.getInstance().isPushing());
    }

    @Test
    public void rtsPlayStartsAndRendersIntoTheView() {
        FrameLayout view = startRts();
        assertTrue(waitFor("started"));
        // The play's user id is the URL itself in RTS mode; the engine canvas is in the view.
        assertEquals(RTS_URL, player.getUserId());
        // One child: the render canvas the engine put into the view.
        assertEquals(1, view.getChildCount());
        assertEquals(AlivcLiveMode.AlivcLiveInteractiveMode, player.getMode());
    }

    @Test
    public void coStreamingPlaySubscribesWhileAPusherIsInTheRoom() {
        pushToRoom();
        FrameLayout view = new FrameLayout(context);
        player.setupWithConfig(new AlivcLivePlayConfig());
        player.setPlayView(view);
        assertEquals(0, player.startPlay(PLAY_URL));
        assertTrue(waitFor("started"));
        // Both tracks are subscribed because host1 is already pushing in the room when the play
        // starts.
        assertTrue(heard.contains("video:" + AlivcLiveSubscribeState.SUBSCRIBED));
        assertTrue(heard.contains("audio:" + AlivcLiveSubscribeState.SUBSCRIBED));
        assertEquals("guest1", player.getUserId());
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void coStreamingPlayBeforeThePushWaitsForTheJoin() {
        player.setupWithConfig(new AlivcLivePlayConfig());
        // The play is started before any push, so it stays pending and no "started" is heard yet.
        player.startPlay(PLAY_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard.contains("started"));
        // The room join subscribes the play that was waiting.
        pushToRoom();
        assertTrue(waitFor("started"));
    }

    @Test
    public void pauseAndResumeAudioAndVideo() {
        pushToRoom();
        player.setupWithConfig(new AlivcLivePlayConfig());
        player.startPlay(PLAY_URL);
        assertTrue(waitFor("started"));
        // Cleared so that the asserts below see only events from pausing and resuming.
        heard.clear();

        player.pauseAudioPlaying();
        player.resumeAudioPlaying();
        // Pausing video re-subscribes the user without video; resuming subscribes it again.
        player.pauseVideoPlaying();
        assertTrue(waitFor("video:" + AlivcLiveSubscribeState.NO_SUBSCRIBE));
        // Pausing and resuming audio reports no NO_SUBSCRIBE state for audio.
        assertFalse(heard.contains("audio:" + AlivcLiveSubscribeState.NO_SUBSCRIBE));
        player.resumeVideoPlaying();
        assertTrue(waitFor("video:" + AlivcLiveSubscribeState.SUBSCRIBED));
    }

    @Test
    public void setPlayoutVolumeNeedsTheEngine() {
        // Before setup and play there is no engine, so the call returns -1. After startRts it
        // returns 0.
        assertEquals(-1, player.setPlayoutVolume(50));
        startRts();
        assertEquals(0, player.setPlayoutVolume(50));
    }

    @Test
    public void snapshotReachesTheEngineOnlyForAPlayDuringAPush() {
        final List<Bitmap> shots = new CopyOnWriteArrayList<>();
        AlivcSnapshotListener snapshotListener = new AlivcSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                shots.add(bmp);
            }
        };
        // No play yet: skipped without a word.
        player.snapshot(AlivcLivePlayVideoStreamType.STREAM_CAMERA, snapshotListener);

        pushToRoom();
        player.setupWithConfig(new AlivcLivePlayConfig());
        player.startPlay(PLAY_URL);
        assertTrue(waitFor("started"));
        // The stand-in engine has no frames, so it reports a failed snapshot: the listener hears nothing.
        player.snapshot(AlivcLivePlayVideoStreamType.STREAM_CAMERA, snapshotListener);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle comes first, so any snapshot callback posted to the main looper has run before
        // the check.
        assertTrue(shots.isEmpty());
    }

    @Test
    public void stopPlayIsHeardAndAPlayStartedAgainIsHeardOnce() {
        startRts();
        assertTrue(waitFor("started"));
        // stopPlay returns 0 at once. The "stopped" event comes later, so it is waited for.
        assertEquals(0, player.stopPlay());
        assertTrue(waitFor("stopped"));

        heard.clear();
        assertEquals(0, player.startPlay(RTS_URL));
        assertTrue(waitFor("started"));
        // A whole-list compare, so after the restart "started" must be heard exactly once and
        // nothing else.
        assertEquals(List.of("started"), heard);
    }

    @Test
    public void destroyReleasesTheRtsEngineAndSilencesTheListener() {
        startRts();
        assertTrue(waitFor("started"));
        player.stopPlay();
        player.destroy();
        // No push and no other RTS play: the engine built for the play is gone.
        assertEquals(null, RtcEngineProxy.getInstance().getEngine());
        // A second destroy is accepted. After it, even stopPlay must not reach the listener.
        player.destroy();
        heard.clear();
        player.stopPlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void startPlayRefusesWhatTheCodeRefuses() {
        // No config yet.
        assertEquals(-1, player.startPlay(RTS_URL));
        player.setupWithConfig(new AlivcLivePlayConfig());
        // Each of these is refused with -1: an empty URL, null, an rtmp URL, a user id with an
        // encoded space, and a room URL with no query parameters.
        assertEquals(-1, player.startPlay(""));
        assertEquals(-1, player.startPlay(null));
        assertEquals(-1, player.startPlay("rtmp://127.0.0.1/live/stream1"));
        assertEquals(-1, player.startPlay("artc://live.aliyun.com/play/room1?userId=bad%20id"));
        assertEquals(-1, player.startPlay("artc://live.aliyun.com/play/room1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        // No refused call told the listener anything or left an engine behind.
        assertEquals(null, RtcEngineProxy.getInstance().getEngine());
    }
}
