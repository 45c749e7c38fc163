/*
 * Plays an audio file or URL by decoding it with the platform MediaExtractor and MediaCodec on a
 * background thread, and hands each decoded PCM buffer, with progress and state events, to
 * BGMPlayerEventJNI. start, or prepare when auto-play is set, calls startThread, which stops and
 * joins any earlier thread, opens the decoder on the caller's thread and launches decodeLoop.
 * decodeLoop feeds samples, drains output and paces delivery by the clock minus paused time. At
 * end of stream it reopens for another pass when looping, and otherwise ends. pause, start and
 * stop mostly set volatile flags that the decode thread polls.
 */
package com.alivc.component.player.impl;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.alivc.component.player.BGMPlayerEventJNI;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

class CodecPlayer implements Player {
    /**
     * Used by the decode thread while it runs; openDecoder creates both this and codec, and
     * decodeLoop releases and nulls them after every pass.
     */
    private MediaExtractor extractor = null;
    private MediaCodec codec = null;
    private ByteBuffer[] outputBuffers = null;
    private ByteBuffer[] inputBuffers = null;
    /**
     * Read each time openDecoder builds an extractor, so a new URL takes effect at the next start
     * or loop pass.
     */
    private String sourceUrl;
    private boolean autoPlay = false;
    /**
     * loop, stopped, paused and the pause times are volatile because the caller's thread sets them
     * while the decode thread reads them.
     */
    private volatile boolean loop = false;
    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private Thread playThread = null;
    /**
     * Duration in microseconds from the track format, divided by 1000; 0 until a decoder has been
     * opened. Example: 215000000 us gives 215000 ms.
     */
    private long durationMs = 0;
    private volatile long pauseTimeMs = 0;
    /**
     * Total time paused in the current pass, subtracted from elapsed time so pacing does not rush
     * to catch up after a resume.
     */
    private volatile long pausedDurationMs = 0;
    /**
     * Defaults until openDecoder reads them from a track format; they are only reported with each
     * frame.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;

    public CodecPlayer(Context ctx) {
        isAvailable();
    }

    @Override
    public void setListenerHandler(long handler) {
        BGMPlayerEventJNI.setListenerHandler(handler);
    }

    @Override
    public void setDataSource2(String url) {
        this.sourceUrl = url;
    }

    public boolean isAvailable() {
        return true;
    }

    private ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /**
     * Runs on the play thread. Each outer iteration is one pass over the stream; the labelled
     * inner loop feeds one input sample per turn, then drains the output that is ready. errorCode
     * 0 means the pass ended by end of stream or stop; any other value is reported once and ends
     * playback.
     */
    private void decodeLoop() {
        String errorMessage = "";
        int errorCode = 0;
        while (true) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            final long startTimeMs = SystemClock.elapsedRealtime();
            decode:
            while (!stopped && codec != null) {
                // While paused, the thread polls every millisecond without touching the codec; an
                // interrupt during the sleep ends playback with error -1.
                if (paused) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        errorMessage = "sleep failed";
                        errorCode = -1;
                    }
                    break;
                }
                // Waits up to 10000 microseconds for a free input buffer; none in that time ends
                // playback with error -2.
                int inputIndex = codec.dequeueInputBuffer(10000);
                if (inputIndex < 0) {
                    errorMessage = "dequeueInputBuffer failed";
                    errorCode = -2;
                    break;
                }
                ByteBuffer inputBuffer = getInputBuffer(inputIndex);
                if (inputBuffer == null)
                    continue;
                inputBuffer.clear();
                // The sample's timestamp is kept as a fallback for output buffers that carry no
                // presentation time.
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                long sampleTimeUs = extractor.getSampleTime();
                // No more samples: end of stream
                if (sampleSize <= 0)
                    break;
                // Queued with presentation time 0 and no flags, which is why the output side falls
                // back to the sample time.
                codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);

                extractor.advance();
                // Drain the decoded buffers that are ready
                while (true) {
                    int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                    // An empty output buffer goes back to the codec at once; negative indices are
                    // status codes, not buffers, so nothing is released for them.
                    if (outputIndex >= 0 && info.size <= 0)
                        codec.releaseOutputBuffer(outputIndex, false);
                    // Nothing usable yet: go back and feed another input sample.
                    if (outputIndex < 0 || info.size <= 0)
                        continue decode;

                    ByteBuffer outputBuffer = getOutputBuffer(outputIndex);
                    byte[] pcmData = new byte[info.size];
                    if (outputBuffer == null)
                        break;
                    outputBuffer.get(pcmData);
                    outputBuffer.clear();
                    long presentationTimeUs = info.presentationTimeUs;
                    // Example: output stamped 0 after a sample read at 40000 us uses 40000 us, so
                    // playPosMs is 40.
                    if (presentationTimeUs == 0) {
                        presentationTimeUs = sampleTimeUs;
                    }
                    long playPosMs = presentationTimeUs / 1000;
                    // Pacing example: a buffer at 2500 ms that is ready 2300 ms after the pass
                    // began, with 0 ms paused, gives diff 200, so the thread sleeps 200 ms; late
                    // buffers go out at once.
                    long decodeTime = SystemClock.elapsedRealtime() - startTimeMs
                            - pausedDurationMs;
                    long diff = playPosMs - decodeTime;
                    if (diff > 0) {
                        SystemClock.sleep(diff);
                    }
                    BGMPlayerEventJNI.onPlayProgressEvent(playPosMs);
                    // Frames per channel assume 2 bytes per sample: 4096 bytes in 2 channels gives
                    // 1024.
                    BGMPlayerEventJNI.onRenderAudioFrameEvent(new byte[][] { pcmData },
                            presentationTimeUs, 1,
                            info.size / channelCount / 2, channelCount, sampleRate);
                    // Do not render here. Write to audio track outsides.
                    codec.releaseOutputBuffer(outputIndex, false);
                }
                // Reached only through the break on a null output buffer.
                errorMessage = "getOutputBuffer pcmData failed";
                errorCode = -4;
                break;
            }
            // The codec and extractor are torn down after every pass, including end of stream and
            // stop, so a loop pass must reopen them.
            if (null != codec) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (null != extractor) {
                extractor.release();
                extractor = null;
            }
            // An error is reported here once and stops the outer loop, so no loop pass follows it.
            if (errorCode != 0) {
                BGMPlayerEventJNI.onErrorEvent(errorCode, errorMessage, "");
                break;
            }
            // With looping on and no stop, the source is opened again from the start with fresh
            // pause counters.
            if (loop && !stopped) {
                // A failed reopen has reported its error already; playback ends in the error state.
                if (!resetAndOpen()) {
                    errorCode = -1;
                    break;
                }
            } else {
                break;
            }
        }

        // State 6 goes out only for an error while not stopped; stop() has already sent state 5.
        if (!stopped && errorCode != 0) {
            BGMPlayerEventJNI.onStateChangedEvent(6);
        }
    }

    /**
     * Static entry used by the thread's Runnable.
     */
    public static void runLoop(CodecPlayer codecPlayer) {
        codecPlayer.decodeLoop();
    }

    private ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    /**
     * Builds a fresh extractor for sourceUrl and a decoder for its first audio track. If no audio
     * track exists or any step throws, it reports error -1 through onErrorEvent and returns false;
     * on success the codec is started and the extractor has that track selected.
     */
    private boolean openDecoder() {
        boolean haveAudioTrack = false;
        try {
            // An extractor left by a failed open is released here.
            if (null != extractor) {
                extractor.release();
            }
            extractor = new MediaExtractor();
            extractor.setDataSource(sourceUrl);
            String mime = null;
            int index = 0;
            MediaFormat format = null;
            // Stops at the first track whose MIME type starts with audio, leaving index and format
            // on it; duration, channel count and sample rate are overwritten by every track
            // scanned up to it.
            for (index = 0; index < extractor.getTrackCount(); ++index) {
                format = extractor.getTrackFormat(index);
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    mime = format.getString(MediaFormat.KEY_MIME);
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                }
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    format.getInteger(MediaFormat.KEY_PCM_ENCODING);
                }
                if (mime.startsWith("audio")) {
                    haveAudioTrack = true;
                    Log.d("BGMPlayerPlatformAPI", "Found audio index " + index);
                    break;
                }
            }
            if (!haveAudioTrack) {
                Log.e("BGMPlayerPlatformAPI", "initAudioDecoder: Not found audio track");
                BGMPlayerEventJNI.onErrorEvent(-1, "No audio track found in this data source", "");
                return false;
            }
            extractor.selectTrack(index);
            codec = MediaCodec.createDecoderByType(mime);
            // With no surface and no crypto, decoded output stays in the codec's byte buffers for
            // decodeLoop to copy.
            codec.configure(format, null, null, 0);
            codec.start();
            outputBuffers = codec.getOutputBuffers();
            inputBuffers = codec.getInputBuffers();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("BGMPlayerPlatformAPI", "Exception occurred, error=" + e.toString());
            BGMPlayerEventJNI.onErrorEvent(-1, e.getMessage(), e.getLocalizedMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BGMPlayerPlatformAPI", "Exception occurred, error=" + e.toString());
            BGMPlayerEventJNI.onErrorEvent(-1, e.getMessage(), e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Stops any earlier decode thread and waits for it to finish before opening a new decoder, so
     * two threads never share codec and extractor.
     */
    private void startThread() {
        if (playThread != null) {
            // Setting stopped makes the old loop leave at its next check; join then waits for its
            // teardown.
            stopped = true;
            try {
                playThread.join();
                playThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("BGMPlayerPlatformAPI", "player thread joined failed");
                BGMPlayerEventJNI.onErrorEvent(-1, "Thread joined failed", "");
            }
        }
        // Cleared only once the old thread is gone, so that thread cannot resume.
        stopped = false;
        // On failure no thread is started; openDecoder has already reported the error.
        if (!resetAndOpen()) {
            Log.e("BGMPlayerPlatformAPI", "reset player failed");
            return;
        }
        playThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // 3: playing
                BGMPlayerEventJNI.onStateChangedEvent(3);
                try {
                    CodecPlayer.runLoop(CodecPlayer.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BGMPlayerPlatformAPI", "player thread joined failed");
                    BGMPlayerEventJNI.onErrorEvent(-1, e.getMessage(), e.getLocalizedMessage());
                }
            }
        }, "BGMPlayerPlatformAPI");
        playThread.start();
    }

    /**
     * Clears the pause state before opening, so a new run or loop pass starts from zero pause time.
     * The stop state is cleared by startThread only, so a stop during a loop pass's reopen holds.
     */
    private boolean resetAndOpen() {
        paused = false;
        pauseTimeMs = 0;
        pausedDurationMs = 0;
        return openDecoder();
    }

    @Override
    public void pause() {
        // Only flags the pause; the decode thread stops feeding at its next check, and pauseTimeMs
        // marks the start of the pause for start() to measure.
        paused = true;
        pauseTimeMs = SystemClock.elapsedRealtime();
        // 4: paused
        BGMPlayerEventJNI.onStateChangedEvent(4);
    }

    @Override
    public void prepare() {
        // Without autoPlay, prepare does nothing and playback waits for start.
        if (autoPlay) {
            startThread();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void start() {
        // Resume example: paused at 10000 ms and resumed at 13000 ms adds 3000 to
        // pausedDurationMs. When not paused, startThread replaces any running thread and plays
        // from the beginning.
        if (paused) {
            paused = false;
            pausedDurationMs += SystemClock.elapsedRealtime() - pauseTimeMs;
            // 3: playing
            BGMPlayerEventJNI.onStateChangedEvent(3);
        } else {
            startThread();
        }
    }

    @Override
    public void stop() {
        // stop does not wait: the decode thread sees the flag at its next check and tears down the
        // codec itself.
        paused = false;
        pauseTimeMs = 0;
        pausedDurationMs = 0;
        stopped = true;
        // 5: stopped
        BGMPlayerEventJNI.onStateChangedEvent(5);
    }

}
