/*
 * Lists playback errors, each tied to a fixed integer code from 1 to 6 that getError returns.
 */
package com.alivc.live.player.annotations;

/**
 * 播放错误, with the code that is reported
 */
public enum AlivcLivePlayError {
    AlivcLivePlayErrorStreamNotFound(1),
    AlivcLivePlayErrorStreamStopped(2),
    AlivcLivePlayErrorSubscribeAudioStreamFailed(3),
    AlivcLivePlayErrorSubscribeVideoStreamFailed(4),
    AlivcLivePlayErrorSubscribeScreenStreamFailed(5),
    AlivcLivePlayErrorOtherPlayError(6);

    private final int error;

    /**
     * The codes are given explicitly, so reordering the constants does not change the reported
     * values.
     */
    AlivcLivePlayError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
