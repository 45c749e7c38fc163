/*
 * Seven voice change presets as plain constants carrying no fields or values.
 */
package com.alivc.live.pusher;

/**
 * 变声音效
 */
public enum AlivcLivePushAudioEffectVoiceChangeMode {
    SOUND_EFFECT_OLD_MAN,
    SOUND_EFFECT_BABY_BOY,
    SOUND_EFFECT_BABY_GIRL,
    SOUND_EFFECT_ROBOT,
    SOUND_EFFECT_DEMON,
    SOUND_EFFECT_KTV,
    SOUND_EFFECT_ECHO
}
