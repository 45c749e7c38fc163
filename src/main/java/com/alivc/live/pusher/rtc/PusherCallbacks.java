/*
 * Listener contract for push events: publish-state changes, background-music playback, connection
 * and reconnection, network quality and last-mile probes, remote users' streams, local recording,
 * mix transcoding, auth expiry and statistics. Each method returns void, so nothing flows back to
 * the caller through a return value. The parameters mix the pusher's own enums and error type with
 * nested AliRtcEngine types, so an implementation depends on both.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.rtc.AliRtcEngine;

/**
 * What RtcEngineProxy tells the pusher set through setPushListener.
 */
public interface PusherCallbacks {
    /**
     * Audio, video and screen-share publishing each report a transition as an old and a new
     * AlivcLivePublishState.
     */
    void onAudioPublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState);

    void onAuthInfoExpired();

    void onAuthInfoWillExpire();

    void onBGMCompleted();

    void onBGMOpenFailed();

    void onBGMPaused();

    /**
     * Both values are longs, and the interface fixes no unit for them.
     */
    void onBGMProgress(long progress, long duration);

    void onBGMResumed();

    void onBGMStarted();

    void onBGMStopped();

    void onBye(int code);

    void onConnectFail(int errCode, String errMsg);

    void onConnectRecovery();

    void onConnectionStatusChange(AlivcLiveConnectionStatus status, AlivcLiveConnectionStatusChangeReason reason);

    void onDualAudioFramePushState(boolean pushState);

    /**
     * onError carries a bare code and message, while onSystemError receives a wrapped
     * AlivcLivePushError.
     */
    void onError(int errorCode, String errorMsg);

    void onFirstAudioPacketSent(int packetIndex);

    void onFirstFramePreviewed();

    void onFirstVideoPacketSent(int packetIndex);

    /**
     * Last-mile detection reports through two methods: this one takes an int type with an engine
     * probe result, and the next takes an engine quality value.
     */
    void onLastMileDetectResultWithBandWidth(int type, AliRtcEngine.AlirtcNetworkQualityProbeResult result);

    void onLastMileDetectResultWithQuality(AliRtcEngine.AliRtcNetworkQuality quality);

    void onLiveMixTranscodingStateChanged(String taskId, int stat, int errorCode);

    void onLocalRecordEvent(AlivcLiveRecordMediaEvent event, String message);

    void onLowPerformance();

    void onMicrophoneVolumeUpdate(int volume);

    void onNetworkPoor();

    void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality);

    void onPreviewStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStarted();

    /**
     * Overall, local audio and local video statistics arrive together as engine objects in one
     * call.
     */
    void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats localAudioStats, AliRtcEngine.AliRtcLocalVideoStats localVideoStats);

    void onPushStopped();

    void onReconnectStart();

    void onReconnectSuccess();

    void onRemoteUserAudioStreamState(String userId, boolean available);

    void onRemoteUserEnterRoom(String userId, boolean exist);

    void onRemoteUserVideoStreamState(String userId, AlivcLivePlayVideoStreamType type, boolean available);

    /**
     * Unlike onConnectionStatusChange, this passes the engine's own reason type rather than the
     * pusher's enum.
     */
    void onRtcConnectionStatusFailed(AliRtcEngine.AliRtcConnectionStatusChangeReason reason);

    void onScreenSharePublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState);

    void onSystemError(AlivcLivePushError error);

    void onUpdateLiveMixTranscodingConfig(boolean result, String configId);

    void onVideoPublishStateChanged(AlivcLivePublishState oldState, AlivcLivePublishState newState);
}
