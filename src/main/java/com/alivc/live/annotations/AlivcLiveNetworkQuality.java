/*
 * Seven network quality levels, EXCELLENT down to DISCONNECT, then UNKNOWN.
 */
package com.alivc.live.annotations;

/**
 * 网络质量
 */
public enum AlivcLiveNetworkQuality {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    DISCONNECT,
    UNKNOWN
}
