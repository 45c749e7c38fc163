/*
 * Mutable probe settings: both directions are on by default, and both bandwidths start at 0.
 */
package com.alivc.live.pusher;

/**
 * 网络探测配置, bandwidths in kbps
 */
public class AlivcLiveNetworkQualityProbeConfig {
    public boolean probeUpLink = true;
    public boolean probeDownLink = true;
    public int upLinkBandWidth = 0;
    public int downLinkBandWidth = 0;
}
