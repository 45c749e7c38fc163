/*
 * Three recording file formats: two audio formats, AAC and WAV, and MP4.
 */
package com.alivc.live.annotations;

/**
 * 本地录制文件格式
 */
public enum AlivcLiveRecordMediaFormat {
    AAC,
    WAV,
    MP4
}
