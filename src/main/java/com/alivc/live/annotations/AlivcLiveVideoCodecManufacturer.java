/*
 * Twelve codec vendors or libraries, with UNKNOWN as the last constant.
 */
package com.alivc.live.annotations;

/**
 * 视频编解码器厂商
 */
public enum AlivcLiveVideoCodecManufacturer {
    OPEN_H264,
    X264,
    X265,
    S265,
    FFMPEG,
    QSV_INTEL,
    NVIDIA,
    AMD,
    MICROSOFT,
    VIDEO_TOOL_BOX,
    MEDIA_CODEC,
    UNKNOWN
}
