/*
 * Three remote-user offline reasons, as constants with no fields or methods.
 */
package com.alivc.live.annotations;

/**
 * 远端用户离线原因
 */
public enum AlivcLiveUserOfflineReason {
    USER_OFFLINE_QUIT,
    USER_OFFLINE_DROPPED,
    USER_OFFLINE_BECOME_AUDIENCE
}
