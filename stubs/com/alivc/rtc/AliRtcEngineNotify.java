// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the engine's
// notifications. Each does nothing until a subclass overrides it.
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.*;

/**
 * Abstract base class with no fields and 40 public void callbacks covering statistics, audio
 * accompaniment and effects, auth expiry, channel relay, data-channel messages, first-frame and
 * first-packet timings, remote user presence, and track changes. No callback returns a value, so a
 * subclass can only observe these events, not answer them.
 */
public abstract class AliRtcEngineNotify {
    public void onAliRtcStats(AliRtcStats stats) {}
    public void onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode state, AliRtcAudioAccompanyErrorCode error) {}
    public void onAudioEffectFinished(int soundId) {}
    public void onAudioFileInfo(AliRtcAudioFileInfo info, AliRtcAudioAccompanyErrorCode error) {}
    public void onAudioFocusChange(int focusChange) {}
    public void onAudioRouteChanged(AliRtcAudioRouteType routeType) {}
    public void onAuthInfoExpired() {}
    public void onAuthInfoWillExpire() {}
    public void onBye(int code) {}
    public void onChannelRelayEvent(int event) {}
    public void onChannelRelayStateChanged(int state, int code, String message) {}
    public void onDataChannelMessage(String uid, AliRtcDataChannelMsg msg) {}
    public void onFirstAudioPacketReceived(String uid, int elapseSinceEnter) {}
    public void onFirstAudioPacketSent(String uid, int elapseSinceEnter) {}
    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapseSinceEnter) {}
    public void onFirstRemoteAudioDecoded(String uid, int elapseSinceEnter) {}
    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcVideoTrack track, int width, int height, int elapseSinceEnter) {}
    public void onFirstVideoFrameReceived(String uid, AliRtcVideoTrack track, int elapseSinceEnter) {}
    public void onFirstVideoPacketReceived(String uid, AliRtcVideoTrack track, int elapseSinceEnter) {}
    public void onFirstVideoPacketSent(String uid, AliRtcVideoTrack track, int elapseSinceEnter) {}
    public void onMediaExtensionMsgReceived(String uid, int payloadType, byte[] message) {}
    public void onMediaRecordEvent(int event, String filePath) {}
    public void onRemoteAudioAccompanyFinished(String uid) {}
    public void onRemoteAudioAccompanyStarted(String uid) {}
    public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {}
    public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason reason) {}
    public void onRemoteUserOnLineNotify(String uid, int elapsed) {}
    public void onRemoteVideoChanged(String uid, AliRtcVideoTrack track, AliRtcVideoState state, AliRtcVideoReason reason) {}
    public void onRtcLocalAudioStats(AliRtcLocalAudioStats stats) {}
    public void onRtcLocalVideoStats(AliRtcLocalVideoStats stats) {}
    public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats stats) {}
    public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats stats) {}
    public void onUserAudioInterruptedBegin(String uid) {}
    public void onUserAudioInterruptedEnded(String uid) {}
    public void onUserAudioMuted(String uid, boolean muted) {}
    public void onUserVideoEnabled(String uid, boolean enabled) {}
    public void onUserVideoMuted(String uid, boolean muted) {}
    public void onUserWillBecomeActive(String uid) {}
    public void onUserWillResignActive(String uid) {}
    public void onVideoResolutionChanged(String uid, AliRtcVideoTrack track, int width, int height) {}
}
