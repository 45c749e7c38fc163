// Stand-in for the native sink of background-music player events, which can't be had here:
// it logs every event it receives (tag "BGMPlayerEventJNI") with the listener handle it was given.
package com.alivc.component.player;

import android.util.Log;

public class BGMPlayerEventJNI {
    private static final String TAG = "BGMPlayerEventJNI";
    private static volatile long listenerHandler;

    public static void setListenerHandler(long handler) {
        listenerHandler = handler;
        Log.i(TAG, "handler " + handler);
    }

    public static void onPlayProgressEvent(long posMs) {
        Log.i(TAG, "progress " + posMs + " handler " + listenerHandler);
    }

    public static void onRenderAudioFrameEvent(byte[][] planes, long ptsUs, int planeCount,
            int samplesPerChannel, int channels, int sampleRate) {
        Log.i(TAG, "frame pts " + ptsUs + " planes " + planeCount + " bytes " + planes[0].length
                + " samples " + samplesPerChannel + " channels " + channels + " rate " + sampleRate
                + " handler " + listenerHandler);
    }

    public static void onErrorEvent(int code, String msg, String extra) {
        Log.i(TAG, "error " + code + " " + msg + " (" + extra + ") handler " + listenerHandler);
    }

    public static void onStateChangedEvent(int state) {
        Log.i(TAG, "state " + state + " handler " + listenerHandler);
    }
}
