/*
 * Pairs a GL texture id with a native texture object created against an engine pointer. initialize
 * can run repeatedly on one instance and frees the previous native object first. It also marks the
 * id as not owned, so release then frees only the native object and leaves that GL texture alone.
 */
package com.aliyun.android.libqueen.aiobasic;

import android.opengl.GLES20;

class Texture2D {
    public long enginePtr;
    public long nativeTexture = 0;
    public int textureId = -1;
    public boolean ownsTexture = true;

    public Texture2D(long enginePtr) {
        this.enginePtr = enginePtr;
    }

    private native long nInit(long nativePtr, int texture_id, boolean isOES);
    private native void nRelease(long nativeTexture);
    private native void nSetSize(long nativeTexture, int w, int h);

    public int getTextureId() {
        return textureId;
    }

    public boolean initialize(int texture_id, int w, int h, boolean isOES) {
        // 释放之前的纹理
        release();

        textureId = texture_id;

        // 将纹理转换为Native侧对象
        nativeTexture = nInit(enginePtr, texture_id, isOES);
        ownsTexture = false; // Shouldn't delete the texture id when owned and managed by the engine
        nSetSize(nativeTexture, w, h);
        // True only when nInit returned a non-zero handle; nSetSize has already been called with
        // that handle either way.
        return (nativeTexture != 0);
    }

    public final boolean isValid() {
        return (nativeTexture != 0 && enginePtr != 0);
    }

    public void release() {
        // 如果是自己生成的纹理id，还需销毁id
        if (ownsTexture && textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{ textureId }, 0);
            textureId = -1;
        }
        if (isValid()) {
            nRelease(nativeTexture);
        }
        // Zeroing the handle makes any later release call skip nRelease.
        nativeTexture = 0;
    }
}
