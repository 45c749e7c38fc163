/*
 * Four states a publish state callback reports for a stream.
 */
package com.alivc.live.pusher;

/**
 * 推流状态
 */
public enum AlivcLivePublishState {
    IDLE,
    NO_PUBLISH,
    PUBLISHING,
    PUBLISHED
}
