/*
 * Voice beautify modes: OFF, two named timbres, and MAX last.
 */
package com.alivc.live.annotations;

/**
 * 美声音效
 */
public enum AlivcLiveAudioEffectBeautifyMode {
    OFF,
    MAGNETIC,
    FRESH,
    MAX
}
