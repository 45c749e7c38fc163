/*
 * Local mute choices taken by the two-argument setMute, ending with a MAX constant.
 */
package com.alivc.live.annotations;

/**
 * 本地静音模式
 */
public enum AlivcLiveMuteLocalAudioMode {
    DEFAULT,
    MUTE_ALL,
    MUTE_ONLY_MIC,
    MUTE_LOCAL_AUDIO_MAX
}
