/*
 * Two audio codec choices, OPUS and AAC, with no extra data.
 */
package com.alivc.live.annotations;

/**
 * 音频编码格式
 */
public enum AlivcLiveAudioCodecType {
    OPUS,
    AAC
}
