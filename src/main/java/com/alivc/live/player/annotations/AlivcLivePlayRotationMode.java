/*
 * Lists the four playback rotations in quarter turns, declared in ascending angle order.
 */
package com.alivc.live.player.annotations;

/**
 * 播放旋转角度
 */
public enum AlivcLivePlayRotationMode {
    AlivcLivePlayRotationMode_0,
    AlivcLivePlayRotationMode_90,
    AlivcLivePlayRotationMode_180,
    AlivcLivePlayRotationMode_270
}
