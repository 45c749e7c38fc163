/*
 * Declares the callbacks for one remote play, in groups: decoded audio and video frames, volume,
 * SEI and data-channel messages, remote audio, video and overall statistics, and subscribe-state
 * changes. Then come first-frame milestones, network quality, remote mute, enable and resolution
 * changes, the remote user leaving, errors, and the start and stop of the play. Only the two frame
 * callbacks return a value; the rest return nothing.
 */
package com.alivc.live.player.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushVideoFrame;
import com.alivc.rtc.AliRtcEngine;

/** What RtcEngineProxy tells one remote play. */
public interface RtcPlayerEventListener {
    boolean onAudioFrame(AlivcLivePushAudioFrame frame);

    boolean onVideoFrame(AlivcLivePushVideoFrame frame);

    void onPlayoutVolumeUpdate(int volume, boolean isSpeaking);

    void onReceiveSEIMessage(int payloadType, byte[] messages);

    void onDataChannelMessage(byte[] msgData);

    void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats audioStats);

    void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats videoStats);

    void onStats(AliRtcEngine.AliRtcStats stats);

    /**
     * The three subscribe-state callbacks share one shape: the old state, the new state and the
     * time since the last change, one callback each for audio, camera video and screen share.
     */
    void onAudioSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState);

    void onVideoSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState);

    void onScreenShareSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState);

    void onFirstAudioFrameDecoded();

    void onFirstAudioFrameReceived();

    void onFirstVideoFrameDrawn();

    void onFirstVideoFrameReceived();

    void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality);

    void onRemoteVideoEnabled(boolean enabled);

    void onRemoteAudioMuted(boolean mute);

    void onRemoteVideoMuted(boolean mute);

    void onVideoResolutionChanged(int width, int height);

    void onRemoteUserLeave(AliRtcEngine.AliRtcUserOfflineReason reason);

    void onError(int error, String message);

    void onPlayStarted();

    void onPlayStopped();
}
