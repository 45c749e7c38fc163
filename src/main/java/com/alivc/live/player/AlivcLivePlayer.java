/*
 * Defines the abstract live player and a factory that builds its interactive-mode implementation.
 * createPlayer finds that implementation by class name at run time and calls its (Context,
 * AlivcLiveMode) constructor through reflection. Every playback operation is abstract, so the
 * whole behaviour lives in the class the factory loads.
 */
package com.alivc.live.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcSnapshotListener;

import java.lang.reflect.Constructor;

/**
 * 直播播放器: setupWithConfig, then setPlayView and startPlay
 */
public abstract class AlivcLivePlayer {
    /**
     * The class is found by this name only at run time, so renaming or moving it makes
     * createPlayer throw instead of failing the build.
     */
    private static final String PLAYER_IMPL = "com.alivc.live.player.rtc.AlivcRTCLivePlayerImpl";

    /**
     * The public start of a live play: creates the interactive-mode player for the context and mode.
     */
    public static AlivcLivePlayer createPlayer(Context context, AlivcLiveMode mode) {
        try {
            Constructor<?> constructor = Class.forName(PLAYER_IMPL).getDeclaredConstructor(Context.class, AlivcLiveMode.class);
            // This lets the factory call the constructor even when it is not public.
            constructor.setAccessible(true);
            return (AlivcLivePlayer) constructor.newInstance(context, mode);
        } catch (ReflectiveOperationException e) {
            // Every reflective failure ends up here as an unchecked IllegalStateException that
            // keeps the cause, including a missing class, a missing constructor, or an exception
            // thrown by the constructor.
            throw new IllegalStateException("cannot create " + PLAYER_IMPL, e);
        }
    }

    /**
     * The arguments are ignored here, but the factory looks up this exact (Context, AlivcLiveMode)
     * signature, so a subclass must declare it.
     */
    protected AlivcLivePlayer(Context context, AlivcLiveMode mode) {
    }

    public abstract AlivcLiveMode getMode();

    public abstract String getUserId();

    public abstract int setupWithConfig(AlivcLivePlayConfig config);

    public abstract int setPlayView(FrameLayout view);

    public abstract void setPlayInfoListener(AlivcLivePlayInfoListener listener);

    public abstract int startPlay(String playURL);

    public abstract int stopPlay();

    public abstract void pauseAudioPlaying();

    public abstract void resumeAudioPlaying();

    public abstract void pauseVideoPlaying();

    public abstract void resumeVideoPlaying();

    public abstract int setPlayoutVolume(int volume);

    public abstract void snapshot(AlivcLivePlayVideoStreamType streamType, AlivcSnapshotListener listener);

    public abstract void destroy();
}
