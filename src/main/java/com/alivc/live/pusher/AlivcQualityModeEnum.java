package com.alivc.live.pusher;

/**
 * 码率控制模式; only the custom mode lets the caller change bitrates
 */
public enum AlivcQualityModeEnum {
    QM_CUSTOM
}
