/*
 * Eight reverb presets as plain constants carrying no fields or values.
 */
package com.alivc.live.pusher;

/**
 * 混响音效
 */
public enum AlivcLivePushAudioEffectReverbMode {
    REVERB_VOCAL_I,
    REVERB_VOCAL_II,
    REVERB_BATHROOM,
    REVERB_SMALL_ROOM_BRIGHT,
    REVERB_SMALL_ROOM_DARK,
    REVERB_MEDIUM_ROOM,
    REVERB_LARGE_ROOM,
    REVERB_CHURCH_HALL
}
