/*
 * Describes one input to a mixed output: whose stream it is, its rectangle, stacking order,
 * source, media kind and an optional background image.
 */
package com.alivc.live.pusher;

/**
 * 混流中的一路流 and where it is drawn
 */
public class AlivcLiveMixStream {
    public String userId;
    public int x;
    public int y;
    public int width;
    public int height;
    public int zOrder;
    /**
     * Camera is the default source, matching the first constant of AlivcLiveMixSourceType.
     */
    public AlivcLiveMixSourceType mixSourceType = AlivcLiveMixSourceType.SOURCE_CAMERA;
    public AlivcLiveMixStreamType mixStreamType = AlivcLiveMixStreamType.AUDIO_VIDEO;
    public String backgroundImageUrl;
}
