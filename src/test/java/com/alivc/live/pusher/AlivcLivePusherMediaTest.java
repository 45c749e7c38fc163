/*
 * Exercises the media features of a live push through AlivcLivePusher and its LivePusherApi. These
 * cover background music, audio effects, external audio and video, snapshots, SEI messages, mix
 * transcoding, last-mile detection, custom filter and detect, watermarks and audio frame
 * observation. Each test inits the pusher with a config and usually starts a push to either an RTS
 * URL or a room URL. It then checks return codes and what the listeners heard. idle() runs
 * main-looper work, and awaitHeard polls for events from worker threads. tearDown destroys the
 * api, and setUp builds a new pusher for every test.
 */
package com.alivc.live.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveAudioSource;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.manager.LicenseManager;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.pusher.rtc.ShadowAlivcRTCWatermarkManager;
import com.alivc.rtc.AliRtcEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The media jobs of a live push, each through AlivcLivePusher while pushing through the engine
 * stand-in; the watermark manager's native methods are the stand-in under stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AlivcLivePusherMediaTest {
    /**
     * A plain artc URL. It is pushed as RTS because setUp turns on RTS for interactive mode.
     */
    private static final String RTS_URL = "artc://127.0.0.1/live/stream1";
    /**
     * Carries sdkAppId, userId, token and timestamp, so a push to it joins room1 as anchor1. The
     * mix test turns RTS off before pushing to it.
     */
    private static final String ROOM_URL = "artc://127.0.0.1/live/room1?sdkAppId=app1&userId=anchor1&token=t0k&timestamp=1900000000";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized, because BGM progress is added from a worker thread while the test reads the
     * list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private AlivcLivePusher pusher;
    private LivePusherApi api;
    private AlivcLivePushConfig config;

    @Before
    public void setUp() {
        // The license is initialised before any test inits or pushes.
        LicenseManager.initLicense();
        config = new AlivcLivePushConfig();
        // Lets RTS_URL push without room parameters. Tests may still change config before init
        // reads it.
        config.setEnableRTSForInteractiveMode(true);
        pusher = new AlivcLivePusher();
        api = pusher.getLivePusherApi();
    }

    @After
    public void tearDown() {
        // Destroying the api also fires the custom detect and filter destroy callbacks. The idle
        // makes posted callbacks run in this test, not in the next one.
        api.destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initAndPreview() {
        // The info listener records only push start and mix results, as strings in heard.
        api.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPushStarted(AlivcLivePusher p) {
                heard.add("pushStarted");
            }

            @Override
            public void onSetLiveMixTranscodingConfig(AlivcLivePusher p, boolean isSuccess, String msg) {
                heard.add("mix " + isSuccess);
            }
        });
        // init must come before startPreview and startPush. Any config change a test makes before
        // this point takes effect.
        pusher.init(app, config);
        api.startPreview(app, new FrameLayout(app), true);
        idle();
    }

    private void startPushing(String url) {
        initAndPreview();
        api.startPush(url);
        idle();
        // remove, not contains, so later whole-list asserts on heard see only events after the
        // push started.
        assertTrue(heard.remove("pushStarted"));
        assertTrue(api.isPushing());
    }

    private void awaitHeard(String what) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, for about 2 s of real time. If the event never
        // comes, the failure message lists what was heard.
        for (int i = 0; i < 100 && !heard.contains(what); i++) {
            Thread.sleep(20);
        }
        assertTrue(what + " in " + heard, heard.contains(what));
    }

    private File tempFile(String name) throws Exception {
        // 64 zero bytes in the app cache dir. What the tests rely on is that the path exists, as
        // the missing.mp3 case shows.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    @Test
    public void backgroundMusicStartPauseResumeLoopEarsBackStopTellTheBgmListener() throws Exception {
        startPushing(RTS_URL);
        api.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            public void onStarted() { heard.add("started"); }
            public void onStopped() { heard.add("stopped"); }
            public void onPaused() { heard.add("paused"); }
            public void onResumed() { heard.add("resumed"); }
            public void onProgress(long progress, long duration) { heard.add("progress"); }
            public void onCompleted() { heard.add("completed"); }
            public void onDownloadTimeout() { heard.add("timeout"); }
            public void onOpenFailed() { heard.add("openFailed"); }
        });

        // 0 means the request was accepted. "started" and progress arrive asynchronously, so the
        // test waits for the first progress before pausing.
        assertEquals(0, api.startBGMAsync(tempFile("bgm.mp3").getPath()));
        awaitHeard("progress");
        api.pauseBGM();
        api.resumeBGM();
        // Looping restarts the track from where it is, with the new cycle count.
        api.setBGMLoop(true);
        api.setBGMEarsBack(true);
        api.stopBGMAsync();
        // idle delivers the stop event posted to the main looper before the list is read.
        idle();
        assertEquals(List.of("started", "paused", "resumed", "stopped", "started", "stopped"), heardStates());

        // A file that can't be opened is told as such.
        heard.clear();
        // Even a missing file is accepted with 0. The failure comes later, through onOpenFailed
        // after the idle.
        assertEquals(0, api.startBGMAsync(new File(app.getCacheDir(), "missing.mp3").getPath()));
        idle();
        assertEquals(List.of("openFailed"), heardStates());
    }

    /** What the BGM listener heard but progress, which comes on a worker thread every 30 ms. */
    private List<String> heardStates() {
        List<String> states = new ArrayList<>();
        // Iterating a synchronizedList needs a lock on the list itself. Without it, a concurrent
        // add from the progress thread could break the loop.
        synchronized (heard) {
            for (String item : heard) {
                if (!item.equals("progress")) {
                    states.add(item);
                }
            }
        }
        return states;
    }

    @Test
    public void audioEffectsPlayPauseResumeWithTheirVolumesAndModes() throws Exception {
        startPushing(RTS_URL);
        String path = tempFile("effect.wav").getPath();
        AlivcLiveAudioEffectConfig effectConfig = new AlivcLiveAudioEffectConfig();
        // The getter below reads 40 back, which shows that the config reached effect 1.
        effectConfig.publishVolume = 40;

        // Id 1 names the effect in every later call.
        assertEquals(0, api.preloadAudioEffect(1, path));
        assertEquals(0, api.playAudioEffect(1, path, effectConfig));
        assertEquals(40, api.getAudioEffectPublishVolume(1));
        assertEquals(0, api.setAudioEffectPlayoutVolume(1, 70));
        assertEquals(70, api.getAudioEffectPlayoutVolume(1));
        assertEquals(0, api.pauseAudioEffect(1));
        assertEquals(0, api.resumeAudioEffect(1));
        // Not paused any more, so there is nothing to resume.
        assertEquals(-1, api.resumeAudioEffect(1));
        // values()[1] picks a mode other than the first. Both setters return 0 while pushing.
        assertEquals(0, api.setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode.values()[1]));
        assertEquals(0, api.setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode.values()[1]));
        assertEquals(0, api.stopAudioEffect(1));
        // After stop, effect 1 has no playout volume to report, so the getter returns -1.
        assertEquals(-1, api.getAudioEffectPlayoutVolume(1));
        assertEquals(0, api.unloadAudioEffect(1));
        // After unload the id is unknown, so pausing it fails.
        assertEquals(-1, api.pauseAudioEffect(1));
    }

    @Test
    public void externalAudioAndVideoGoToTheEngineWithTheExternMainStream() {
        // Must be set before init, which startPushing calls.
        config.setExternMainStream(true);
        startPushing(RTS_URL);

        AlivcLivePushExternalAudioStreamConfig streamConfig = new AlivcLivePushExternalAudioStreamConfig();
        int streamId = api.addExternalAudioStream(streamConfig);
        // A successful add returns a positive id, which names the stream in the calls below.
        assertTrue(streamId > 0);
        AlivcLivePushAudioFrame audioFrame = new AlivcLivePushAudioFrame();
        audioFrame.data = new byte[960];
        // 960 bytes = 480 samples * 2 bytes * 1 channel.
        audioFrame.numSamples = 480;
        audioFrame.bytesPerSample = 2;
        audioFrame.numChannels = 1;
        audioFrame.samplesPerSec = 48000;
        assertEquals(0, api.pushExternalAudioStream(streamId, audioFrame));
        assertEquals(0, api.setExternalAudioStreamPublishVolume(streamId, 30));
        assertEquals(0, api.removeExternalAudioStream(streamId));
        // After removal the id is unknown, so pushing to it fails.
        assertEquals(-1, api.pushExternalAudioStream(streamId, audioFrame));
        // Audio through the raw input call: 1920 bytes at 48000 Hz, 2 channels. It returns nothing
        // to check.
        api.inputStreamAudioData(new byte[1920], 1920, 48000, 2, 1L);

        // The extern main stream makes the camera track an external source; the screen track is not.
        AlivcLivePusherRawDataSample sample = new AlivcLivePusherRawDataSample();
        sample.format = AlivcImageFormat.IMAGE_FORMAT_RGBA;
        sample.width = 2;
        sample.height = 2;
        sample.frame = new byte[16];
        // 16 bytes = 2 x 2 pixels x 4 bytes of RGBA.
        sample.videoFrameLength = 16;
        assertEquals(0, api.pushExternalVideoFrame(sample, AlivcLivePlayVideoStreamType.STREAM_CAMERA));
        assertEquals(-1, api.pushExternalVideoFrame(sample, AlivcLivePlayVideoStreamType.STREAM_SCREEN));
        // A null sample is refused even on the camera track.
        assertEquals(-1, api.pushExternalVideoFrame(null, AlivcLivePlayVideoStreamType.STREAM_CAMERA));
    }

    @Test
    public void snapshotGivesTheSnapshotListenerTheFramePushedLast() {
        final List<Bitmap> shots = new ArrayList<>();
        AlivcSnapshotListener listener = new AlivcSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                shots.add(bitmap);
            }
        };
        // Set before initAndPreview, because init reads the config.
        config.setExternMainStream(true);
        initAndPreview();
        // Not pushing yet: no snapshot.
        api.snapshot(2, 2, listener);
        api.startPush(RTS_URL);
        idle();
        // No frame yet: nothing to take a picture of.
        api.snapshot(2, 2, listener);
        assertTrue(shots.isEmpty());

        // A 2x2 NV21 frame: luma 76, chroma (u 85, v 255) is about pure red.
        byte[] nv21 = {76, 76, 76, 76, (byte) 255, 85};
        // Six bytes: four luma values, then one V,U pair shared by all four pixels. So every
        // pixel, (1, 1) included, gets the same colour.
        api.inputStreamVideoData(nv21, 2, 2, 2, nv21.length, 1L, 0);
        api.snapshot(2, 2, listener);
        // One bitmap arrives without idling, so the snapshot is delivered during the call.
        assertEquals(1, shots.size());
        int pixel = shots.get(0).getPixel(1, 1);
        // The bounds leave room for rounding in the YUV to RGB conversion.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 10 && Color.blue(pixel) < 10);
    }

    @Test
    public void seiMessageIsSentWhilePushingAndEmptyOrOversizeOnesAreRefused() {
        startPushing(RTS_URL);
        // SEI is enabled before any message is sent.
        assertEquals(0, api.enableSEIVideoStream(true));
        // Clears earlier log entries, so only errors from the calls below are counted.
        ShadowLog.clear();
        api.sendMessage("{\"score\":1}", 3, 0, true);
        api.sendMessage("{\"score\":2}", 3, 0, true, 5);
        // Neither well-formed message logs an invalid-info error.
        assertFalse(logged("invalid info"));

        api.sendMessage("", 3, 0, true);
        assertTrue(logged("info is empty"));
        // A 4001-character string: the new char array is all '\0', and replace turns each into
        // 'x'. This length is logged as oversize.
        api.sendMessage(new String(new char[4001]).replace('\0', 'x'), 3, 0, true, 5);
        assertTrue(logged("info is oversize"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only ERROR-level entries count, matched by substring.
            if (item.type == Log.ERROR && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mixTranscodingConfigIsSentInARoomAndTheInfoListenerHearsIt() {
        // RTS is off, so ROOM_URL below is pushed as a room join.
        config.setEnableRTSForInteractiveMode(false);
        initAndPreview();
        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        // Not pushing: refused.
        assertEquals(-1, api.setLiveMixTranscodingConfig(mix));

        api.startPush(ROOM_URL);
        idle();
        assertTrue(heard.remove("pushStarted"));
        AlivcLiveMixStream stream = new AlivcLiveMixStream();
        // anchor1 is the user id in ROOM_URL, so the mix covers the pusher's own stream at
        // 360x640.
        stream.userId = "anchor1";
        stream.width = 360;
        stream.height = 640;
        mix.mixStreams = List.of(stream);
        assertEquals(0, api.setLiveMixTranscodingConfig(mix));
        // Without mix streams the task goes back to the pusher's own stream alone.
        assertEquals(0, api.setLiveMixTranscodingConfig(new AlivcLiveTranscodingConfig()));
        idle();
        // Exactly two results, both successes. pushStarted was removed above, so it is not in the
        // list.
        assertEquals(List.of("mix true", "mix true"), heard);
    }

    @Test
    public void lastMileDetectionResultsReachTheNetworkListenerBeforeThePush() {
        initAndPreview();
        final List<Object> results = new ArrayList<>();
        api.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onLastMileDetectResultWithQuality(AlivcLivePusher p, AlivcLiveNetworkQuality quality) {
                // Records are in order: pusher and quality from the quality callback, then code
                // and uplink from the bandwidth callback.
                results.add(p);
                results.add(quality);
            }

            @Override
            public void onLastMileDetectResultWithBandWidth(AlivcLivePusher p, int code, AlivcLiveNetworkQualityProbeResult result) {
                results.add(code);
                results.add(result.upLinkBandWidth);
            }
        });
        AlivcLiveNetworkQualityProbeConfig probe = new AlivcLiveNetworkQualityProbeConfig();
        probe.upLinkBandWidth = 1200;
        probe.downLinkBandWidth = 800;

        // A null probe is refused. A second start while one runs is refused as well.
        assertEquals(-1, api.startLastMileDetect(null));
        assertEquals(0, api.startLastMileDetect(probe));
        assertEquals(-1, api.startLastMileDetect(probe));
        idle();
        // The device is online: the asked uplink bit rate is what the probe finds.
        assertEquals(List.of(pusher, AlivcLiveNetworkQuality.EXCELLENT, 0, 1200), results);

        // A push is held back while detecting; after stopping, it goes and detection is refused.
        api.startPush(RTS_URL);
        idle();
        assertFalse(api.isPushing());
        assertEquals(0, api.stopLastMileDetect());
        api.startPush(RTS_URL);
        idle();
        assertTrue(api.isPushing());
        assertEquals(-1, api.startLastMileDetect(probe));
    }

    @Test
    public void customFilterAndDetectSeeTheTextureFramesOfTheEngine() {
        // Set before startPushing, so the camera track takes external frames that can carry
        // texture ids.
        config.setExternMainStream(true);
        startPushing(RTS_URL);
        final List<String> calls = new ArrayList<>();
        api.setCustomDetect(new AlivcLivePushCustomDetect() {
            public void customDetectCreate() { calls.add("detectCreate"); }
            public void customDetectDestroy() { calls.add("detectDestroy"); }
        });
        api.setCustomFilter(new AlivcLivePushCustomFilter() {
            public void customFilterCreate() { calls.add("filterCreate"); }
            public int customFilterProcess(int textureId, int width, int height, long extra) {
                calls.add("process " + textureId + " " + width + "x" + height);
                // The return value is the texture the filter passes on. The test checks only the
                // calls, not this output.
                return textureId + 100;
            }
            public void customFilterDestroy() { calls.add("filterDestroy"); }
        });

        AlivcLivePusherRawDataSample texture = new AlivcLivePusherRawDataSample();
        texture.format = AlivcImageFormat.IMAGE_FORMAT_TEXTURE_2D;
        texture.textureId = 5;
        texture.width = 720;
        texture.height = 1280;
        assertEquals(0, api.pushExternalVideoFrame(texture, AlivcLivePlayVideoStreamType.STREAM_CAMERA));
        // Two texture frames give two process calls, each with the pushed texture id and size.
        assertEquals(0, api.pushExternalVideoFrame(texture, AlivcLivePlayVideoStreamType.STREAM_CAMERA));
        // Raw frames are not textures: the filter never sees them.
        api.inputStreamVideoData(new byte[6], 2, 2, 2, 6, 1L, 0);
        // The creates are recorded before the first process call.
        assertEquals(List.of("detectCreate", "filterCreate", "process 5 720x1280", "process 5 720x1280"), calls);

        calls.clear();
        api.destroy();
        idle();
        // Destroy releases detect first, then the filter.
        assertEquals(List.of("detectDestroy", "filterDestroy"), calls);
    }

    @Test
    public void watermarksAddedBeforeAndAfterTheFirstTextureFrameReachTheNativeManager() throws Exception {
        startPushing(RTS_URL);
        Bitmap mark = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The first call registers for texture frames, before any frame has come.
        api.addWaterMark(mark, 0.1f, 0.1f, 0.2f);
        // The texture observer the pusher registered with the engine, as the engine would call it.
        Field field = AliRtcEngine.class.getDeclaredField("localTextureObserver");
        field.setAccessible(true);
        AliRtcEngine.AliRtcTextureObserver observer =
                (AliRtcEngine.AliRtcTextureObserver) field.get(RtcEngineProxy.getInstance().getEngine());
        AliRtcEngine.AliRtcVideoSample sample = new AliRtcEngine.AliRtcVideoSample();
        sample.format = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D;
        // With a watermark registered, the observer still hands back the input texture id 5.
        assertEquals(5, observer.onTextureUpdate(5, 720, 1280, sample));

        // A second watermark, added after a texture frame has passed.
        api.addWaterMark(mark, 0.1f, 0.1f, 0.2f);
        assertEquals(5, observer.onTextureUpdate(5, 720, 1280, sample));
        Field manager = api.getClass().getDeclaredField("mWatermarkManager");
        manager.setAccessible(true);
        Field drawn = ShadowAlivcRTCWatermarkManager.class.getDeclaredField("watermarks");
        drawn.setAccessible(true);
        // The manager's shadow keeps every watermark passed to its native side. Both adds are
        // there: one from before the first frame, one from after.
        assertEquals(2, ((List<?>) drawn.get(Shadow.extract(manager.get(api)))).size());
    }

    @Test
    public void backgroundMusicPlaysItsLoopCyclesToTheEndAndIsHeardCompleted() throws Exception {
        // A fresh default config, not the one from setUp, and no preview before the push.
        pusher.init(app, new AlivcLivePushConfig());
        api.startPush(ROOM_URL);
        final List<String> bgm = new ArrayList<>();
        api.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            public void onStarted() { bgm.add("started"); }
            public void onStopped() { bgm.add("stopped"); }
            public void onPaused() { }
            public void onResumed() { }
            public void onProgress(long progress, long duration) { }
            public void onCompleted() { bgm.add("completed"); }
            public void onDownloadTimeout() { }
            public void onOpenFailed() { }
        });
        // The host tells the file lasts 1000 ms; played twice, it ends 2000 ms on.
        String path = tempFile("song.mp3").getPath();
        // Robolectric's metadata retriever reports this duration for the path, and the pusher
        // times the loops from it.
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        AlivcLiveBGMConfig twice = new AlivcLiveBGMConfig();
        twice.loopCycles = 2;

        assertEquals(0, api.startBGMAsync(path, twice));
        // The main looper clock moves only through idleFor. At 1999 ms the second loop is not
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of("started"), bgm);
        // The last millisecond reaches 2 x 1000 ms, and completed is heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("started", "completed"), bgm);
    }

    @Test
    public void pushedAudioReachesTheAudioFrameListenerForTheSourcesTurnedOn() {
        AlivcLivePushConfig pushConfig = new AlivcLivePushConfig();
        // The extern main stream is set before init, so inputStreamAudioData below feeds the push.
        pushConfig.setExternMainStream(true);
        pusher.init(app, pushConfig);
        api.startPush(ROOM_URL);
        final List<String> frames = new ArrayList<>();
        api.setLivePushAudioFrameListener(new AlivcLivePushAudioFrameListener() {
            public boolean onCapturedAudioFrame(AlivcLivePushAudioFrame f) { frames.add("captured " + f.data.length + " " + f.numChannels); return false; }
            public boolean onProcessCapturedAudioFrame(AlivcLivePushAudioFrame f) { frames.add("processed"); return false; }
            public boolean onPublishAudioFrame(AlivcLivePushAudioFrame f) { frames.add("publish " + f.samplesPerSec); return false; }
            public boolean onPlaybackAudioFrame(AlivcLivePushAudioFrame f) { frames.add("playback"); return false; }
            public boolean onMixedAllAudioFrame(AlivcLivePushAudioFrame f) { frames.add("mixed"); return false; }
        });
        AlivcLiveAudioFrameObserverConfig observe = new AlivcLiveAudioFrameObserverConfig();
        // Three sources are turned on. Processed and mixed are never enabled, so their callbacks
        // are not expected.
        assertEquals(0, api.enableAudioFrameObserver(true, AlivcLiveAudioSource.CAPTURED, observe));
        assertEquals(0, api.enableAudioFrameObserver(true, AlivcLiveAudioSource.PUB, observe));
        assertEquals(0, api.enableAudioFrameObserver(true, AlivcLiveAudioSource.PLAYBACK, observe));

        // 1920 bytes at 44100 Hz, 2 channels, as the captured and publish entries echo back.
        api.inputStreamAudioData(new byte[1920], 1920, 44100, 2, 1L);
        // The host's own audio, as pushed; none of it is played back.
        assertEquals(List.of("captured 1920 2", "publish 44100"), frames);
    }
}
