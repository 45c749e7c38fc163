/*
 * Two constants, MIX_EXTERNAL_CAPTURE and MIX_EXTERNAL_RENDER, with no fields of their own.
 */
package com.alivc.live.annotations;

/**
 * 音频数据回调中混入的外部音频
 */
public enum AlivcLiveAudioFrameObserverUserDefinedInfoBitMask {
    MIX_EXTERNAL_CAPTURE,
    MIX_EXTERNAL_RENDER
}
