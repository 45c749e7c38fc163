/*
 * Network and connection callbacks as an abstract class of empty methods, each overridden only as
 * needed. Most pass the pusher; the quality change callback does not.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;

/**
 * 推流网络回调. Every method does nothing unless overridden.
 */
public abstract class AlivcLivePushNetworkListener {
    public void onNetworkPoor(AlivcLivePusher pusher) {
    }

    public void onNetworkRecovery(AlivcLivePusher pusher) {
    }

    public void onReconnectStart(AlivcLivePusher pusher) {
    }

    public void onReconnectSucceed(AlivcLivePusher pusher) {
    }

    public void onReconnectFail(AlivcLivePusher pusher) {
    }

    public void onConnectFail(AlivcLivePusher pusher) {
    }

    public void onConnectionLost(AlivcLivePusher pusher) {
    }

    /**
     * Reports the new connection status together with the reason it changed.
     */
    public void onConnectionStatusChange(AlivcLivePusher pusher, AlivcLiveConnectionStatus status, AlivcLiveConnectionStatusChangeReason reason) {
    }

    public void onNetworkQualityChanged(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality) {
    }

    /**
     * Last-mile detection reports twice: a quality level here, and in the next callback a code
     * with the probe result in ms, percent and kbps.
     */
    public void onLastMileDetectResultWithQuality(AlivcLivePusher pusher, AlivcLiveNetworkQuality networkQuality) {
    }

    public void onLastMileDetectResultWithBandWidth(AlivcLivePusher pusher, int code, AlivcLiveNetworkQualityProbeResult result) {
    }

    public void onPushURLTokenWillExpire(AlivcLivePusher pusher) {
    }

    public void onPushURLTokenExpired(AlivcLivePusher pusher) {
    }
}
