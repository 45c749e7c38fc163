// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the engine's event
// callbacks. Each does nothing until a subclass overrides it.
package com.alivc.rtc;

import android.graphics.Bitmap;

import com.alivc.rtc.AliRtcEngine.*;

/**
 * Abstract base class with no fields and 33 public void callbacks covering device faults,
 * connection loss and recovery, joining and leaving a channel, publish and subscribe state,
 * network quality probes, live-stream tasks and snapshots. onAudioPublishStateChanged is
 * overloaded, with and without an audio-track argument, so a subclass may need to override both.
 */
public abstract class AliRtcEngineEventListener {
    public void OnLocalDeviceException(AliRtcEngineLocalDeviceType deviceType, AliRtcEngineLocalDeviceExceptionType exceptionType, String message) {}
    public void onAudioPublishStateChanged(AliRtcAudioTrack audioTrack, AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onAudioPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onAudioSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
    public void onConnectionLost() {}
    public void onConnectionRecovery() {}
    public void onConnectionStatusChange(AliRtcConnectionStatus status, AliRtcConnectionStatusChangeReason reason) {}
    public void onDualStreamPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {}
    public void onLeaveChannelResult(int result, AliRtcStats stats) {}
    public void onNetworkQualityChanged(String uid, AliRtcNetworkQuality upQuality, AliRtcNetworkQuality downQuality) {}
    public void onNetworkQualityProbeTest(AliRtcNetworkQuality quality) {}
    public void onNetworkQualityProbeTestResult(int code, AlirtcNetworkQualityProbeResult result) {}
    public void onOccurError(int error, String message) {}
    public void onOccurWarning(int warn, String message) {}
    public void onPerformanceLow() {}
    public void onPermormanceRecovery() {}
    public void onPublishLiveStreamStateChanged(String streamUrl, AliRtcLiveTranscodingState state, AliEngineLiveTranscodingErrorCode errorCode) {}
    public void onPublishLiveStreamStateChangedWithTaskId(String taskId, AliRtcLiveTranscodingState state, AliEngineLiveTranscodingErrorCode errorCode) {}
    public void onPublishStreamByRtsUrlResult(String url, int result) {}
    public void onPublishTaskStateChanged(String streamUrl, AliRtcTrascodingPublishTaskStatus status) {}
    public void onPublishTaskStateChangedWithTaskId(String taskId, AliRtcTrascodingPublishTaskStatus status) {}
    public void onScreenSharePublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onScreenShareSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
    public void onSnapshotComplete(String uid, AliRtcVideoTrack track, Bitmap bitmap, boolean success) {}
    public void onStopPublishStreamByRtsUrlResult(String url, int result) {}
    public void onStopSubscribeStreamByRtsUrlResult(String uid, int result) {}
    public void onSubscribeStreamByRtsUrlResult(String uid, int result) {}
    public void onSubscribeStreamTypeChanged(String uid, AliRtcVideoStreamType oldType, AliRtcVideoStreamType newType, int elapseSinceLastState, String channel) {}
    public void onTryToReconnect() {}
    public void onUpdateRoleNotify(AliRTCSdkClientRole oldRole, AliRTCSdkClientRole newRole) {}
    public void onVideoPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onVideoSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
}
