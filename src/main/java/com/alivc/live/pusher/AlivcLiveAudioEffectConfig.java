/*
 * Sound-effect settings default to local-only playback, played once from the start, with both
 * volumes at 50.
 */
package com.alivc.live.pusher;

/**
 * 音效播放配置
 */
public class AlivcLiveAudioEffectConfig {
    public boolean needPublish = false;
    public int loopCycles = 1;
    public int startPosMs = 0;
    public int publishVolume = 50;
    public int playoutVolume = 50;
}
