package com.alivc.live.pusher;

/**
 * 视频参数: a null field or a bitrate or fps of 0 leaves the current value unchanged
 */
public class AlivcLivePushVideoConfig {
    public AlivcResolutionEnum resolution = null;
    public int targetBitrate = 0;
    public int minBitrate = 0;
    public int fps = 0;
    public AlivcVideoEncodeGopEnum gop = null;
}
