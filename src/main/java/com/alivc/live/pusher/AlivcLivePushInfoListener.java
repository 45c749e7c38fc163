/*
 * Push status callbacks as an abstract class of empty methods, so a subclass overrides only the
 * ones it needs. Most pass the pusher first; the local record callback and the three publish state
 * callbacks do not.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLivePushKickedOutType;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;

/**
 * 推流状态回调. Every method does nothing unless overridden.
 */
public abstract class AlivcLivePushInfoListener {
    public void onPreviewStarted(AlivcLivePusher pusher) {
    }

    public void onPreviewStopped(AlivcLivePusher pusher) {
    }

    public void onFirstFramePreviewed(AlivcLivePusher pusher) {
    }

    public void onFirstFramePushed(AlivcLivePusher pusher) {
    }

    public void onPushStarted(AlivcLivePusher pusher) {
    }

    public void onPushPaused(AlivcLivePusher pusher) {
    }

    public void onPushResumed(AlivcLivePusher pusher) {
    }

    public void onPushRestarted(AlivcLivePusher pusher) {
    }

    public void onPushStopped(AlivcLivePusher pusher) {
    }

    /**
     * statsInfo holds the figures of one statistics report, with the engine's call numbers in its
     * nested RtcStats.
     */
    public void onPushStatistics(AlivcLivePusher pusher, AlivcLivePushStatsInfo statsInfo) {
    }

    /**
     * isSuccess tells whether the mix transcoding config was applied; msg carries the text that
     * comes with it.
     */
    public void onSetLiveMixTranscodingConfig(AlivcLivePusher pusher, boolean isSuccess, String msg) {
    }

    public void onKickedOutByServer(AlivcLivePusher pusher, AlivcLivePushKickedOutType type) {
    }

    public void onMicrophoneVolumeUpdate(AlivcLivePusher pusher, int volume) {
    }

    public void onLocalDualAudioStreamPushState(AlivcLivePusher pusher, boolean isPushing) {
    }

    /**
     * Gets no pusher, only the record event and the storage path it concerns.
     */
    public void onLocalRecordEvent(AlivcLiveRecordMediaEvent event, String storagePath) {
    }

    public void onRemoteUserEnterRoom(AlivcLivePusher pusher, String userId, boolean isOnline) {
    }

    public void onRemoteUserAudioStream(AlivcLivePusher pusher, String userId, boolean isPushing) {
    }

    public void onRemoteUserVideoStream(AlivcLivePusher pusher, String userId, AlivcLivePlayVideoStreamType videoStreamType, boolean isPushing) {
    }

    /**
     * Each publish state callback gives the old and the new AlivcLivePublishState, separately for
     * audio, video and screen share.
     */
    public void onAudioPublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState) {
    }

    public void onVideoPublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState) {
    }

    public void onScreenSharePublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState) {
    }
}
