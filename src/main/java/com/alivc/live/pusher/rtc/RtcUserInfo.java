/*
 * Package-private mutable record of one remote user's subscription state: whether it is
 * subscribed, the current audio and video tracks, and the mute and enable flags. All fields are
 * public with false or null defaults, and toString renders them for logs.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.rtc.AliRtcEngine;

class RtcUserInfo {
    public String userId = null;
    public String channelId = null;

    public boolean subscribed = false;

    public AliRtcEngine.AliRtcAudioTrack audioTrack = null;
    public AliRtcEngine.AliRtcVideoTrack videoTrack = null;

    public boolean audioMuted = false;
    public boolean videoMuted = false;
    public boolean videoEnabled = false;

    public RtcUserInfo() {}

    @Override
    public String toString() {
        return "AlivcRTCUserInfo{" +
                "userId='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", hasSubscribe=" + subscribed +
                ", currentAudioTrack=" + audioTrack +
                ", currentVideoTrack=" + videoTrack +
                ", currentAudioMuteStatus=" + audioMuted +
                ", currentVideoMuteStatus=" + videoMuted +
                ", currentVideoEnableStatus=" + videoEnabled +
                '}';
    }
}
