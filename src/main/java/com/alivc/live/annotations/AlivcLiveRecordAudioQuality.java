/*
 * Three constants with no fields, so only name and ordinal tell them apart.
 */
package com.alivc.live.annotations;

/**
 * 本地录制音频质量
 */
public enum AlivcLiveRecordAudioQuality {
    LOW,
    MEDIUM,
    HIGH
}
