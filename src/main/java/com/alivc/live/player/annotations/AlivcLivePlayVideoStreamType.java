/*
 * Tells whether a played video is the camera track or the screen-share track.
 */
package com.alivc.live.player.annotations;

/**
 * 拉取的视频流
 */
public enum AlivcLivePlayVideoStreamType {
    STREAM_CAMERA,
    STREAM_SCREEN
}
