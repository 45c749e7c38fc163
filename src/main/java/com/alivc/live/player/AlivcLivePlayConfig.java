package com.alivc.live.player;

import com.alivc.live.player.annotations.AlivcLivePlayAudioStreamType;
import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;

/**
 * 播放配置. A null stream type means the microphone track for audio and the camera for video.
 */
public class AlivcLivePlayConfig {
    public AlivcLivePlayRenderMode renderMode = AlivcLivePlayRenderMode.AlivcLivePlayRenderModeAuto;
    public AlivcLivePlayRotationMode rotationMode = AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_0;
    public boolean isMirror = false;
    public boolean isFullScreen = false;
    public AlivcLivePlayAudioStreamType audioStreamType = null;
    public AlivcLivePlayVideoStreamType videoStreamType = null;
    public boolean autoStoppedPlayWhenUserLeaved = false;

    @Override
    public String toString() {
        return "AlivcLivePlayConfig{" +
                "renderMode=" + renderMode +
                ", rotationMode=" + rotationMode +
                ", isMirror=" + isMirror +
                ", isFullScreen=" + isFullScreen +
                ", audioStreamType=" + audioStreamType +
                ", videoStreamType=" + videoStreamType +
                ", autoStoppedPlayWhenUserLeaved=" + autoStoppedPlayWhenUserLeaved +
                '}';
    }
}
