package com.alivc.live.pusher;

/**
 * 推流监控上报级别: ALL reports everything, CUT drops the messages marked CUT, NONE reports nothing
 */
public enum AlivcLivePushMonitorLevel {
    ALL,
    CUT,
    NONE
}
