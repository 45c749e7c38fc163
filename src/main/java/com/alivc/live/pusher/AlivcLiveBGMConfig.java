/*
 * Background-music playback settings, with a toString for logging.
 */
package com.alivc.live.pusher;

/**
 * 背景音乐配置
 */
public class AlivcLiveBGMConfig {
    public boolean onlyLocalPlay = false;
    public boolean replaceMic = false;
    // -1 loops forever
    public int loopCycles = -1;
    public int startPosMs = 0;
    /**
     * The publish and playout volumes are set separately, both defaulting to 50.
     */
    public int publishVolume = 50;
    public int playoutVolume = 50;

    /**
     * This lists every field by hand, so a new field shows up in logs only if it is added here
     * too.
     */
    @Override
    public String toString() {
        return "AlivcLiveBGMConfig{" +
                "onlyLocalPlay=" + onlyLocalPlay +
                ", replaceMic=" + replaceMic +
                ", loopCycles=" + loopCycles +
                ", startPosMs=" + startPosMs +
                ", publishVolume=" + publishVolume +
                ", playoutVolume=" + playoutVolume +
                '}';
    }
}
