package com.alivc.live.pusher;

/**
 * 网络探测结果: rtt and jitter in ms, loss rates in percent, bandwidths in kbps
 */
public class AlivcLiveNetworkQualityProbeResult {
    public int rtt;
    public int upLinkLossRate;
    public int upLinkJitter;
    public int upLinkBandWidth;
    public int downLinkLossRate;
    public int downLinkJitter;
    public int downLinkBandWidth;
}
