/*
 * Lists the video encoding modes; hardware encoding is the only one declared.
 */
package com.alivc.live.pusher;

/**
 * 视频编码方式
 */
public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD
}
