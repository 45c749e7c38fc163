/*
 * Names the three stream types a mix stream entry can take.
 */
package com.alivc.live.pusher;

/**
 * 混流流类型
 */
public enum AlivcLiveMixStreamType {
    AUDIO_VIDEO,
    PURE_AUDIO,
    PURE_VIDEO
}
