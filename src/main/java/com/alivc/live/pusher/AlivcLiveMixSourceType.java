/*
 * Tells which local source a mixed stream takes, camera or screen.
 */
package com.alivc.live.pusher;

/**
 * 混流源类型
 */
public enum AlivcLiveMixSourceType {
    SOURCE_CAMERA,
    SOURCE_SCREEN
}
