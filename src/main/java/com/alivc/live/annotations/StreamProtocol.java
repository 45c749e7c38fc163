/*
 * Two stream protocols, each pairing a number with the URL prefix that getPrefix returns.
 */
package com.alivc.live.annotations;

/**
 * 流协议, with the URL prefix of each
 */
public enum StreamProtocol {
    /**
     * RTMP takes value 0 and RTC value 1, set explicitly rather than taken from ordinals.
     */
    AlivcLiveStreamRtmp(0, "rtmp://"),
    AlivcLiveStreamRtc(1, "artc://");

    private final int value;
    private final String prefix;

    StreamProtocol(int value, String prefix) {
        this.value = value;
        this.prefix = prefix;
    }

    public int getValue() {
        return value;
    }

    public String getPrefix() {
        return prefix;
    }
}
