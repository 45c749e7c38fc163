/*
 * Four subscription states, IDLE first and SUBSCRIBED last, with no extra data.
 */
package com.alivc.live.annotations;

/**
 * 订阅状态
 */
public enum AlivcLiveSubscribeState {
    IDLE,
    NO_SUBSCRIBE,
    SUBSCRIBING,
    SUBSCRIBED
}
