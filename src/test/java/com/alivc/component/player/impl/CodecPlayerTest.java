/*
 * Runs CodecPlayer, the player PlayerFactory creates when its flag is false, on Robolectric's
 * MediaExtractor and MediaCodec shadows with a tiny raw-PCM source, so its own playback thread can
 * be observed. Each test registers a 0.1 s WAV with the shadow extractor, a pass-through decoder
 * is installed before each test, and the player's events are read from the BGMPlayerEventJNI log
 * tag. Because playback runs on another thread, tests poll with await and join the private
 * playThread through reflection before checking. TimedExtractor replaces the shadow so sample
 * times advance and so the test can check that opened extractors were released.
 */
package com.alivc.component.player.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CodecPlayerTest.TimedExtractor.class)
public class CodecPlayerTest {
    /**
     * Sample rate in Hz, used for the WAV header, the track format and the conversion of read
     * positions into times.
     */
    private static final int RATE = 8000;
    // 16-bit mono: 0.1 s is 1600 bytes, decoded in four 400-byte (25 ms) buffers
    private static final int CHUNK = 400;
    private static final String RAW = MediaFormat.MIMETYPE_AUDIO_RAW;

    /**
     * The shadow extractor gives every sample time 0; this one gives it from the read position,
     * and counts the extractors made and not yet released.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Incremented for each construction and decremented for each release, and reset to 0
         * before each test. A count of 0 at the end means every extractor made was released.
         */
        static final AtomicInteger open = new AtomicInteger();

        public TimedExtractor() {
            open.incrementAndGet();
        }

        @Implementation
        protected void release() {
            open.decrementAndGet();
        }

        @Implementation
        protected long getSampleTime() {
            // Both are private fields of ShadowMediaExtractor, so they are read by reflection.
            int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            // Converts bytes to microseconds at two bytes per sample. For example, position 1200
            // is 600 samples, and 600 * 1,000,000 / 8000 = 75,000 µs, the start of the last
            // buffer. The 1_000_000L literal makes the multiply use long.
            return positions[track] / 2 * 1_000_000L / RATE;
        }
    }

    /** Writes a short 16-bit mono WAV file and returns its path. */
    private static String writeWav(byte[] pcm) throws Exception {
        // Builds the 44-byte little-endian RIFF header. The RIFF size is 36 + data length. The
        // 16-byte fmt chunk holds format 1 (PCM), 1 channel, RATE, a byte rate of RATE * 2, block
        // align 2 and 16 bits. Then comes the data chunk with the PCM length.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        File file = File.createTempFile("bgm", ".wav");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm);
        }
        return file.getPath();
    }

    /**
     * Keeps only messages that begin with kind, such as "frame" or "state", in the order they were
     * logged.
     */
    private static List<String> events(String kind) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BGMPlayerEventJNI")) {
            if (item.msg.startsWith(kind)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 s). The final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Registers a 0.1 s source of four buffers with the shadow extractor; returns its path. */
    private static String source() throws Exception {
        // 4 * 400 = 1600 bytes, which is 800 samples of 16-bit mono: 0.1 s at 8000 Hz.
        byte[] pcm = new byte[4 * CHUNK];
        for (int i = 0; i < pcm.length; i += 2) {
            // Sets only the high byte of each little-endian sample, with the even values 0 to 62,
            // so the data is not all zeros.
            pcm[i + 1] = (byte) (i % 64);
        }
        String path = writeWav(pcm);
        MediaFormat format = MediaFormat.createAudioFormat(RAW, RATE, 1);
        // Duration in microseconds: 100,000 µs, which getDuration reports as 100.
        format.setLong(MediaFormat.KEY_DURATION, 100_000);
        // The shadow extractor serves these PCM bytes under this format whenever the path is
        // opened.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
        return path;
    }

    private static Player loopingPlayer() throws Exception {
        // The factory flag false must give a CodecPlayer.
        Player player = PlayerFactory.create(RuntimeEnvironment.getApplication(), false);
        assertTrue(player instanceof CodecPlayer);
        player.setListenerHandler(7);
        player.setDataSource2(source());
        player.setLoop(true);
        // With autoplay on, prepare starts playback, so the tests call prepare and never an
        // initial start.
        player.setAutoPlay(true);
        return player;
    }

    @Before
    public void addDecoder() {
        // The extractor count is reset for each test. The decoder's input and output buffers are
        // both CHUNK bytes, so every frame is 400 bytes: 200 samples, 25 ms.
        TimedExtractor.open.set(0);
        // a raw PCM "decoder" that hands each input buffer on unchanged
        ShadowMediaCodec.addDecoder(RAW,
                new ShadowMediaCodec.CodecConfig(CHUNK, CHUNK, (in, out) -> out.put(in)));
    }

    @Test
    public void playsPcmLoopsPausesAndStops() throws Exception {
        Player player = loopingPlayer();
        player.prepare();
        // The track's 100,000 µs is reported as 100.
        assertEquals(100, player.getDuration());

        // more than four frames: the stream was played again from its start
        await(() -> events("frame").size() > 5);
        // A pass is four 25 ms buffers, so by the time more than five frames are logged a second
        // pass has begun.
        player.pause();
        // Waits out any frame already under way before counting, then checks that no frame arrives
        // during the next 100 ms.
        Thread.sleep(60);
        int framesWhilePaused = events("frame").size();
        Thread.sleep(100);
        assertEquals(framesWhilePaused, events("frame").size());
        player.start();
        await(() -> events("frame").size() > framesWhilePaused + 2);
        player.stop();
        // Joining the private play thread shows that stop ends the thread rather than only pausing
        // it.
        Thread thread = ReflectionHelpers.getField(player, "playThread");
        thread.join(2000);
        assertFalse(thread.isAlive());

        assertTrue(events("frame").get(0).matches(
                "frame pts \\d+ planes 1 bytes 400 samples 200 channels 1 rate 8000 handler 7"));
        // progress is the time of the last sample read (the code queues input with time 0): it
        // climbs to the stream's last buffer, 75 ms, then starts low again on the next pass
        List<String> progress = events("progress");
        // Buffers begin at 0, 25, 50 and 75 ms, so 75 is the last of a pass and must be followed
        // by at least one more entry. That entry must compare lower as text, because it comes from
        // the restarted pass.
        int end = progress.indexOf("progress 75 handler 7");
        assertTrue(progress.toString(), end > 0 && end + 1 < progress.size());
        assertTrue(progress.get(end + 1).compareTo(progress.get(end)) < 0);
        // State 3 on the autoplay start, 4 on pause, 3 on the second start and 5 on stop.
        assertEquals(List.of("state 3 handler 7", "state 4 handler 7", "state 3 handler 7",
                "state 5 handler 7"), events("state"));
        assertEquals(List.of(), events("error"));
    }

    @Test
    public void startWhilePlayingStartsAgainAndStopReleasesTheExtractors() throws Exception {
        Player player = loopingPlayer();
        player.prepare();
        await(() -> events("frame").size() > 5);
        // start is called from a separate daemon thread. The timed join shows the call returns
        // rather than blocking, and the daemon flag keeps a stuck call from holding the JVM open.
        Thread caller = new Thread(player::start);
        caller.setDaemon(true);
        caller.start();
        caller.join(2000);
        assertFalse(caller.isAlive());
        int frames = events("frame").size();
        await(() -> events("frame").size() > frames + 2);
        player.stop();
        Thread thread = ReflectionHelpers.getField(player, "playThread");
        thread.join(2000);
        assertFalse(thread.isAlive());

        // Every extractor opened, including those reopened for loop passes and for the restart,
        // was released.
        assertEquals(0, TimedExtractor.open.get());
        // A start while playing logs state 3 again, with no pause or stop state between.
        assertEquals(List.of("state 3 handler 7", "state 3 handler 7", "state 5 handler 7"),
                events("state"));
    }

    @Test
    public void loopEndsInErrorWhenTheSourceCantBeOpenedAgain() throws Exception {
        Player player = loopingPlayer();
        player.prepare();
        await(() -> events("frame").size() > 0);
        // the source goes away, so the next pass can't open it
        ShadowMediaExtractor.reset();
        Thread thread = ReflectionHelpers.getField(player, "playThread");
        thread.join(2000);
        assertFalse(thread.isAlive());

        assertEquals(1, events("error").size());
        // Playing, then error state 6, with no stop state.
        assertEquals(List.of("state 3 handler 7", "state 6 handler 7"), events("state"));
    }

    @Test
    public void sourceWithoutAudioTrackReportsTheError() throws Exception {
        String path = writeWav(new byte[0]);
        // A 16x16 video-only track: the file has a track, but no audio track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16), new byte[16]);

        Player player = PlayerFactory.create(RuntimeEnvironment.getApplication(), false);
        player.setDataSource2(path);
        // start without prepare. The error is logged before start returns, because the events are
        // read right after it with no waiting.
        player.start();

        List<String> errors = events("error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("error -1 No audio track found"));
        assertEquals(List.of(), events("state"));
        // No play thread was created.
        assertEquals(null, ReflectionHelpers.getField(player, "playThread"));
    }
}
