// Stand-in for the media player SDK's player, which can't be had here (reached only by reflection
// from AliPlayerWrapper and PlayerListeners). It keeps what it is told and reports prepare, start,
// pause and stop as state changes to its state listener, and a prepare without a source to its
// error listener. It decodes no media, so it gives no positions, frames or duration.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    public static final int PREPARED = 2;
    public static final int STARTED = 3;
    public static final int PAUSED = 4;
    public static final int STOPPED = 5;
    public static final int ERROR = 6;
    public static final int ERROR_NO_SOURCE = -1;

    public interface OnInfoListener {
        void onInfo(InfoBean info);
    }

    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    public interface OnErrorListener {
        void onError(ErrorInfo error);
    }

    public interface OnRenderFrameCallback {
        boolean onRenderFrame(FrameInfo frame);
    }

    public static class InfoBean {
        public static final int CURRENT_POSITION = 2;
        public int code;
        public long extraValue;
    }

    public static class ErrorInfo {
        public int code;
        public String msg;
        public String extra;
    }

    /** One decoded frame; audioData holds the PCM planes of an audio frame, null otherwise. */
    public static class FrameInfo {
        public byte[][] audioData;
        public long pts;
        public int nbSamples;
        public int channels;
        public int sampleRate;
    }

    private OnInfoListener infoListener;
    private OnStateChangedListener stateListener;
    private OnErrorListener errorListener;
    private OnRenderFrameCallback renderCallback;
    private UrlSource source;
    private boolean mute;
    private boolean autoPlay;
    private boolean loop;

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnRenderFrameCallback(OnRenderFrameCallback callback) {
        renderCallback = callback;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public long getDuration() {
        return 0;
    }

    public void prepare() {
        if (source == null || source.getUri() == null || source.getUri().isEmpty()) {
            if (errorListener != null) {
                ErrorInfo error = new ErrorInfo();
                error.code = ERROR_NO_SOURCE;
                error.msg = "no data source";
                error.extra = "";
                errorListener.onError(error);
            }
            changeState(ERROR);
            return;
        }
        changeState(PREPARED);
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        changeState(STARTED);
    }

    public void pause() {
        changeState(PAUSED);
    }

    public void stop() {
        changeState(STOPPED);
    }

    private void changeState(int newState) {
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }
}
