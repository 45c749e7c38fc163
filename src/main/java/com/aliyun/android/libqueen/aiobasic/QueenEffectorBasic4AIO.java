/*
 * Implements the beauty interface on one QueenEngine, for both CPU byte buffers and GL textures.
 * An init method must succeed first. Each processing call then re-applies the current
 * BeautyParamsHolder, runs the engine, and re-binds the framebuffer that was bound on entry.
 * Texture input is cached by id and size, and only a change regenerates the output texture and
 * viewport. The Texture2D kept here is the same object the engine holds, so both sides release it.
 */
package com.aliyun.android.libqueen.aiobasic;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Keep;

import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenConfig;

import beauty.engine.BeautyParamsHolder;
import beauty.engine.PixelFormatDef;

import java.nio.IntBuffer;

@Keep
public class QueenEffectorBasic4AIO implements QueenBeautyInterface {

    /**
     * Null until init succeeds and again after release; processing must only run between the two.
     */
    private QueenEngine mQueenEngine;
    /**
     * With the next two fields this forms the cache key for updateInputTextureIfNeed; the width
     * and height are stored after the OES swap.
     */
    private int mLastInputTextureId;
    private int mLastInputW;
    private int mLastInputH;
    private Texture2D mOutTexture2D;
    private BeautyParamsHolder mBeautyParamsHolder;

    /**
     * Used as the transform when OES input arrives without one, so the matrix-taking render path
     * is still chosen.
     */
    private final float[] IDENTITY_MATRIX = {
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * Maps the pixel format code to the engine's: 0, 2 and 4 pass through, while 1 and any other
     * value become 1 (e.g. 3 → 1). The initial 4 is always overwritten.
     */
    private int getQueenFormat(@PixelFormatDef int frameType){
        int resultFmt = 4;
        switch (frameType){
            case 0:{
                resultFmt = 0;
                break;
            }
            case 2:{
                resultFmt = 2;
                break;
            }
            case 4:{
                resultFmt = 4;
                break;
            }
            // 其余格式按 1 处理
            case 1:
            default:{
                resultFmt = 1;
                break;
            }
        }

        return resultFmt;
    }

    private int processTexture(
        int srcTexture,
        boolean isOES,
        float[] tran,
        int width, int height,
        int rotation,
        int flipAxis,
        int epoch) {

        if (mBeautyParamsHolder != null) {
            mBeautyParamsHolder.applyTo(mQueenEngine);
        }

        // 设置输入
        updateInputTextureIfNeed(
            srcTexture,
            width, height,
            isOES);

        if (null == tran && isOES) {
            tran = IDENTITY_MATRIX;
        }

        // A transform selects renderTexture, which uploads it before drawing; plain 2D input
        // without one uses render.
        int code = tran != null ? mQueenEngine.renderTexture(tran) : mQueenEngine.render();

        // 处理结果
        if (code == 0) {
            // On a non-zero engine code the caller gets its own input texture back, so the frame
            // passes through unprocessed.
            return mOutTexture2D.getTextureId();
        } else {
            return srcTexture;
        }
    }

    private void updateInputTextureIfNeed(int textureId, int w, int h, boolean isOES) {

        int width = 0;
        int height = 0;
        // OES input is registered with width and height swapped, so a 1280x720 OES frame is set up
        // as 720x1280. That swapped size is what the cache compares.
        if (isOES) {
            width = h;
            height = w;

        } else {
            width = w;
            height = h;
        }

        // Same texture id and size as last time, so the existing output texture and viewport are
        // reused.
        if (mLastInputTextureId == textureId && mLastInputW == width && mLastInputH == height) {
            return;
        }

        // 释放上次的输出
        if (mOutTexture2D != null) {
            // This is the engine's own Texture2D instance, so autoGenOutTexture below
            // re-initializes the same object.
            mOutTexture2D.release();
            mOutTexture2D = null;
        }

        // 配置新的输入
        mQueenEngine.setInputTexture(textureId, width, height, isOES);

        // 配置新的输出
        mOutTexture2D = mQueenEngine.autoGenOutTexture(true);
        // The output is registered at the possibly swapped input size and flagged OES, and the
        // viewport then covers it fully.
        mQueenEngine.updateOutTexture(mOutTexture2D.getTextureId(), width, height, true);
        mQueenEngine.setScreenViewport(0, 0, width, height);

        mLastInputTextureId = textureId;
        mLastInputW = width;
        mLastInputH = height;
    }

    @Override
    public void enableDebugMode() {
        if (mQueenEngine != null) {
            mQueenEngine.enableDebugLog();
        }
    }

    @Override
    public void init(Context context) {
        // 0 means no shared GL context, since only a positive handle sets shareGlContext.
        init(context, 0L);
    }

    @Override
    public void init(Context context, long nativeEglContext) {
        // If engine creation fails, init throws and mQueenEngine stays null.
        try {
            QueenConfig config = new QueenConfig();
            if (nativeEglContext > 0) {
                config.shareGlContext = nativeEglContext;
                config.withContext = true;
            }
            mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            // The interface methods declare no checked exceptions, so the Exception from
            // QueenEngine is wrapped; its cause is the library-load error or the init failure.
            throw new IllegalStateException("queen engine init failed", e);
        }
    }

    @Override
    public void init(Context context, QueenConfig config) {
        try {
            mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            throw new IllegalStateException("queen engine init failed", e);
        }
    }

    @Override
    public int onProcessBuffer(
        byte[] srcBuffer,
        @PixelFormatDef int srcFrameType,
        byte[] outBuffer,
        int width,
        int height) {

        // Rotation, flipAxis and epoch default to 0.
        return onProcessBuffer(
            srcBuffer,
            srcFrameType,
            outBuffer,
            width, height,
            0, 0, 0
        );
    }

    @Override
    public int onProcessBuffer(
        byte[] srcBuffer,
        @PixelFormatDef int srcFrameType,
        byte[] outBuffer,
        int width,
        int height,
        int rotation,
        int flipAxis,
        int epoch) {

        // The framebuffer bound on entry is saved here and re-bound after processing, so the
        // caller finds its own binding when this returns.
        int[] oldFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(oldFbo));

        int srcQueenFormat =  getQueenFormat(srcFrameType);

        if (mBeautyParamsHolder != null) {
            mBeautyParamsHolder.applyTo(mQueenEngine);
        }

        // flip is passed as 0, flipAxis goes to the engine's mirror argument, and epoch becomes
        // startTime. The engine's code is returned unchanged.
        int ret = mQueenEngine.processBufferData(
            srcBuffer,
            outBuffer,
            srcQueenFormat,
            width,
            height,
            rotation,
            0,
            flipAxis,
            epoch
        );

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFbo[0]);
        return ret;
    }

    @Override
    public int onProcessTexture(int srcTexture,
                                boolean isOes,
                                float[] tran,
                                int width,
                                int height,
                                int rotation,
                                int flipAxis,
                                int epoch) {
        int[] oldFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(oldFbo));

        // Returns a texture id, not a status: the output texture on success or srcTexture on
        // failure.
        int ret = processTexture(srcTexture, isOes, tran, width, height, rotation, flipAxis, epoch);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFbo[0]);
        return ret;
    }

    @Override
    public int onProcessTextureAndBuffer(
        int srcTexture,
        boolean isOes,
        float[] tran,
        int width, int height,
        int rotation,
        int flipAxis,
        int epoch,
        byte[] outBuffer,
        @PixelFormatDef int frameType) {

        return onProcessTexture(srcTexture, isOes, tran, width, height, rotation, flipAxis, epoch);
    }

    @Override
    public void release() {//回收该美颜为其分配的资源
        // Engine release also releases the shared output texture. The second release below then
        // finds its native handle already 0 and skips nRelease.
        if (mQueenEngine != null) {
            mQueenEngine.release();
            mQueenEngine = null;
        }
        if (mOutTexture2D != null) {
            mOutTexture2D.release();
            mOutTexture2D = null;
        }
        // The next engine has no input yet, so the first frame sets it up again.
        mLastInputTextureId = 0;
        mLastInputW = 0;
        mLastInputH = 0;
    }

    @Override
    public void setBeautyParams(
        BeautyParamsHolder beautyParamsHolder) {

        this.mBeautyParamsHolder = beautyParamsHolder;
    }
}
