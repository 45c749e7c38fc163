/*
 * Plain holder of one statistics report: process load, audio and video capture, encode and upload
 * figures, packet totals, and the engine's call statistics in a nested RtcStats object.
 */
package com.alivc.live.pusher;

/**
 * 推流统计信息
 */
public class AlivcLivePushStatsInfo {
    public int publishType;
    public int memory;
    public float cpu;

    public int audioCapturingSampleRate;
    public int audioUploadBitrate;
    public int audioUploadFps;
    public int audioLostRate;

    public int videoCaptureFps;
    public int videoEncodeFps;
    public int videoEncodeBitrate;
    public int videoUploadBitrate;
    public int videoUploadFps;
    public int videoLostRate;
    /**
     * Encode mode is held as an enum, unlike the numeric fields around it.
     */
    public AlivcEncodeModeEnum videoEncodeMode;
    public int videoEncodeParam;
    public int videoEncodingWidth;
    public int videoEncodingHeight;
    public int videoEncodingGopSize;

    /**
     * The cumulative totals are longs; the current packet size and rtt are ints.
     */
    public long totalSizeOfUploadedPackets;
    public long totalTimeOfUploading;
    public int currentUploadPacketSize;
    public int rtt;

    /**
     * Stays null until filled in, as any object field does by default.
     */
    public RtcStats rtcStats;

    /**
     * The engine's call statistics.
     */
    public static class RtcStats {
        public long availableSendKbitrate;
        public long sentKbitrate;
        public long rcvdKbitrate;
        public long sentBytes;
        public long rcvdBytes;
        public long videoRcvdKbitrate;
        public long videoSentKbitrate;
        public long callDuration;
        public long sentLossRate;
        public long sentLossPkts;
        public long sentExpectedPkts;
        public long rcvdLossRate;
        public long rcvdLossPkts;
        public long rcvdExpectedPkts;
        public long lastMileDelay;
    }
}
