/*
 * Three channel modes, one of which setChannelProfile takes as its argument.
 */
package com.alivc.live.annotations;

/**
 * 频道模式
 */
public enum AlivcLiveChannelProfile {
    COMMUNICATION,
    INTERACTIVE_LIVE,
    LOW_LATENCY_LIVE
}
