/*
 * Mutable per-user record of playback state. It holds the stream identity, what to play (a
 * co-streaming user or an RTS URL, chosen by playType), the render target and progress flags. Most
 * fields are public and written directly; only playStarted and needPlayAfterPushed go through
 * accessors. Defaults are the microphone and camera streams and the co-streaming play type.
 */
package com.alivc.live.player.rtc;

import android.widget.FrameLayout;

import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayAudioStreamType;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.rtc.PlayType;
import com.alivc.rtc.AliRtcEngine;

public class RtcUserPlayInfo {
    public String userId = null;
    public String channelId = null;

    public AlivcLivePlayAudioStreamType audioStreamType = AlivcLivePlayAudioStreamType.STREAM_MIC;
    public AlivcLivePlayVideoStreamType videoStreamType = AlivcLivePlayVideoStreamType.STREAM_CAMERA;

    public String rtsPlayUrl = null;
    public PlayType playType = PlayType.CO_STREAMING_USER;
    public AlivcLivePlayConfig playConfig = null;

    /**
     * Final, so listeners registered on this dispatcher live as long as the record itself.
     */
    public final CallbackDispatcher<RtcPlayerEventListener> callbacks = new CallbackDispatcher<>();

    public boolean fullScreen = false;
    public FrameLayout renderContainer = null;

    public AliRtcEngine.AliRtcVideoCanvas videoCanvas = null;

    /**
     * Plain flags with no coupling enforced by this class; setting one changes no other field.
     */
    public boolean rtsPlayInited = false;
    public boolean videoPaused = false;
    private boolean playStarted = false;

    private boolean needPlayAfterPushed = false;

    public void setNeedPlayAfterPushed(boolean enabled) {
        this.needPlayAfterPushed = enabled;
    }

    public boolean isNeedPlayAfterPushed() {
        return needPlayAfterPushed;
    }

    public void setPlayStarted(boolean playStarted) {
        this.playStarted = playStarted;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    @Override
    public String toString() {
        // One-line log form; it leaves out callbacks, renderContainer and videoCanvas.
        return "AlivcRTCUserPlayInfo{" +
                "userId='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", audioStreamType=" + audioStreamType +
                ", videoStreamType=" + videoStreamType +
                ", rtsPlayUrl='" + rtsPlayUrl + '\'' +
                ", playType=" + playType +
                ", playConfig=" + playConfig +
                ", isFullScreen=" + fullScreen +
                ", rtsPlayInited=" + rtsPlayInited +
                ", isVideoPaused=" + videoPaused +
                ", isPlayStarted=" + playStarted +
                ", needPlayAfterPushed=" + needPlayAfterPushed +
                '}';
    }
}
