/*
 * Holds the playback statistics of one remote stream in public mutable fields, grouped as
 * identity, audio figures, video figures, then network delay and CPU use; it computes nothing
 * itself.
 */
package com.alivc.live.player;

/**
 * 播放统计信息 of the remote stream being played
 */
public class AlivcLivePlayerStatsInfo {
    public String userId;
    public String channelId;

    public int audioBitrate;
    public int audioLossRate;
    public int jitterBufferDelay;
    public int networkTransportDelay;
    public int totalAudioFrozenTime;
    public int audioFrozenRate;

    public int videoWidth;
    public int videoHeight;
    public int decodeFps;
    public int renderFps;
    public int totalVideoFrozenTimes;
    public int videoFrozenRate;
    public int videoBitrate;

    public int lossRate;
    public long lastMileDelay;
    public float cpuUsage;
    public float systemCpuUsage;
}
