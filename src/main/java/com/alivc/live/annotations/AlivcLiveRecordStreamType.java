/*
 * Whether a local recording keeps audio with video or audio alone.
 */
package com.alivc.live.annotations;

/**
 * 本地录制流类型
 */
public enum AlivcLiveRecordStreamType {
    AUDIO_VIDEO,
    PURE_AUDIO
}
