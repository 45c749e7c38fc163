/*
 * Describes one externally supplied video frame: format, size, rotation, crop edges and timestamp,
 * with either a byte buffer and line sizes or a texture, transform matrix and EGL context.
 */
package com.alivc.live.pusher;

/**
 * 外部输入的视频帧: raw bytes in frame, or a texture with its EGL context
 */
public class AlivcLivePusherRawDataSample {
    public AlivcImageFormat format;
    public int width;
    public int height;
    public int rotation;
    public int videoFrameLength;
    public int[] lineSize;
    public byte[] frame;
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    public long timestamp;
    public String filePath;
    public int textureId;
    public float[] transformMatrix;
    public android.opengl.EGLContext eglContext14;
    public javax.microedition.khronos.egl.EGLContext eglContext10;
}
