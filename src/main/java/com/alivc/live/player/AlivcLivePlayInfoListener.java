package com.alivc.live.player;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveSubscribeState;
import com.alivc.live.annotations.AlivcLiveUserOfflineReason;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushVideoFrame;

/**
 * 播放回调. Every method does nothing unless overridden; the frame callbacks return false, leaving
 * the frame unchanged.
 */
public abstract class AlivcLivePlayInfoListener {
    public void onPlayStarted() {
    }

    public void onPlayStopped() {
    }

    public void onError(AlivcLivePlayError error, String msg) {
    }

    public void onFirstAudioFrameReceived() {
    }

    public void onFirstAudioFrameDecoded() {
    }

    public void onFirstVideoFrameReceived() {
    }

    public void onFirstVideoFrameDrawn() {
    }

    public void onAudioSubscribeStateChanged(AlivcLiveSubscribeState oldState, AlivcLiveSubscribeState newState) {
    }

    public void onVideoSubscribeStateChanged(AlivcLiveSubscribeState oldState, AlivcLiveSubscribeState newState) {
    }

    public void onScreenShareSubscribeStateChanged(AlivcLiveSubscribeState oldState, AlivcLiveSubscribeState newState) {
    }

    public void onNetworkQualityChanged(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality) {
    }

    public void onAudioMuted(boolean mute) {
    }

    public void onVideoMuted(boolean mute) {
    }

    public void onVideoEnabled(boolean enable) {
    }

    public void onVideoResolutionChanged(int width, int height) {
    }

    public void onRemoteUserLeave(AlivcLiveUserOfflineReason reason) {
    }

    public void onPlayoutVolumeUpdate(int volume, boolean isSpeaking) {
    }

    public void onReceiveSEIMessage(int payloadType, byte[] data) {
    }

    public void onReceiveDataChannelMessage(byte[] data) {
    }

    public void onPlayerStatistics(AlivcLivePlayerStatsInfo statsInfo) {
    }

    public boolean onAudioFrame(AlivcLivePushAudioFrame frame) {
        return false;
    }

    public boolean onVideoFrame(AlivcLivePushVideoFrame frame) {
        return false;
    }
}
