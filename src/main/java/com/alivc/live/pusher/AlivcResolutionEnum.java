/*
 * Holds fixed push parameters for each resolution. Each constant stores its frame size and three
 * bitrates, and the static getters return them by resolution alone. Both constants keep minBitrate
 * below initBitrate below targetBitrate, for example 400 < 800 < 1200 for 540P.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * 推流分辨率. Every constant is named RESOLUTION_xxx: callers take toString().substring(11) as the
 * short name ("540P").
 */
public enum AlivcResolutionEnum {
    /**
     * The arguments are width, height, then the initial, target and minimum bitrate, in that
     * order, so 540P is a 540x960 frame, taller than wide.
     */
    RESOLUTION_540P(540, 960, 800, 1200, 400),
    RESOLUTION_1080P(1080, 1920, 1800, 2500, 1000);

    private final int width;
    private final int height;
    // kbps
    private final int initBitrate;
    private final int targetBitrate;
    private final int minBitrate;

    AlivcResolutionEnum(int width, int height, int initBitrate, int targetBitrate, int minBitrate) {
        this.width = width;
        this.height = height;
        this.initBitrate = initBitrate;
        this.targetBitrate = targetBitrate;
        this.minBitrate = minBitrate;
    }

    // The tables are those of the interactive mode, the only live mode.

    public static int getResolutionWidth(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        // mode is not consulted, so each getter returns the same value for any mode, and a null
        // resolution throws NullPointerException.
        return resolution.width;
    }

    public static int getResolutionHeight(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        return resolution.height;
    }

    public static int getInitBitrate(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        return resolution.initBitrate;
    }

    public static int getTargetBitrate(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        return resolution.targetBitrate;
    }

    public static int getMinBitrate(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        return resolution.minBitrate;
    }
}
