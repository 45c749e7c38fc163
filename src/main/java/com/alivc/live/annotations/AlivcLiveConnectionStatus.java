/*
 * Six connection states, from INIT through CONNECTED to RECONNECTING and FAILED.
 */
package com.alivc.live.annotations;

/**
 * 连接状态
 */
public enum AlivcLiveConnectionStatus {
    INIT,
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    FAILED
}
