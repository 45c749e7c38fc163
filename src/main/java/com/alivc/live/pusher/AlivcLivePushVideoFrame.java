package com.alivc.live.pusher;

/**
 * 视频帧: planes at native addresses or in data, or a texture
 */
public class AlivcLivePushVideoFrame {
    public long dataFrameY;
    public long dataFrameU;
    public long dataFrameV;
    public byte[] data;
    public AlivcImageFormat format;
    public int width;
    public int height;
    public int strideY;
    public int strideU;
    public int strideV;
    public int rotate;
    public long extraData;
    public int textureId;
    public float[] matrix;
    public long glContext;
}
