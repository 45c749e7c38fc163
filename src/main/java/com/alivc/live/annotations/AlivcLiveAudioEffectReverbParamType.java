/*
 * Eight reverb parameters, each set with a float through setAudioEffectReverbParamType.
 */
package com.alivc.live.annotations;

/**
 * 混响参数类型
 */
public enum AlivcLiveAudioEffectReverbParamType {
    ROOM_SIZE,
    PRE_DELAY,
    REVERBERATION,
    HF_DAMPING,
    TONE_LOW,
    TONE_HIGH,
    DRY_GAIN,
    WET_GAIN
}
