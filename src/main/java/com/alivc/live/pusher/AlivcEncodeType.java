package com.alivc.live.pusher;

/**
 * 视频编码格式; the ordinal is reported as the encode parameter
 */
public enum AlivcEncodeType {
    Encode_TYPE_H264,
    Encode_TYPE_H265
}
