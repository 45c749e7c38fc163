/*
 * Whether an audio frame observer reads frames, writes them, or both.
 */
package com.alivc.live.annotations;

/**
 * 音频数据回调的读写模式
 */
public enum AlivcLiveAudioFrameObserverOperationMode {
    READ_ONLY,
    WRITE_ONLY,
    READ_WRITE
}
