/*
 * Six audio sources, one of which enableAudioFrameObserver takes to observe.
 */
package com.alivc.live.annotations;

/**
 * 音频数据回调的音频源
 */
public enum AlivcLiveAudioSource {
    CAPTURED,
    PROCESS_CAPTURED,
    PUB,
    PLAYBACK,
    MIXED_ALL,
    REMOTE_USER
}
