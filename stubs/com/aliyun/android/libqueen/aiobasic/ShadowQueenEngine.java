// Stand-in for the beauty engine's native library (libqueen), which can't be had here: a
// Robolectric shadow of QueenEngine's native methods. It gives a handle and an output texture of
// its own, keeps what it is told, renders nothing (0 once it has an input texture with a size, -1
// without one) and copies buffers from input to output unchanged.
package com.aliyun.android.libqueen.aiobasic;

import android.content.Context;
import android.opengl.GLES20;

import com.aliyun.android.libqueen.aio.QueenConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QueenEngine.class)
public class ShadowQueenEngine {
    private static final AtomicLong handles = new AtomicLong();

    private long handle;
    private QueenConfig config;
    private final Map<Integer, Boolean> beautyTypes = new HashMap<>();
    private final Map<Integer, Float> beautyParams = new HashMap<>();
    private int inputTexture;
    private int inputWidth;
    private int inputHeight;
    private boolean inputOES;
    private int outTexture;
    private int outWidth;
    private int outHeight;
    private boolean outOES;
    private int[] viewport;
    private float[] oesMatrix;
    private boolean logDebug;

    @Implementation
    protected long nInit(Context context, QueenConfig config) {
        this.config = config;
        handle = handles.incrementAndGet();
        return handle;
    }

    @Implementation
    protected void nEnableBeautyType(long nativePtr, int beautyType, boolean enable, boolean increase, int startTime) {
        beautyTypes.put(beautyType, enable);
    }

    @Implementation
    protected void nSetBeautyParams(long nativePtr, int jParam, float value) {
        beautyParams.put(jParam, value);
    }

    @Implementation
    protected void setLogDebug(long nativePtr, boolean enable) {
        logDebug = enable;
    }

    @Implementation
    protected void nSetInputTexture(long nativePtr, int textureId, int width, int height, boolean isOES) {
        inputTexture = textureId;
        inputWidth = width;
        inputHeight = height;
        inputOES = isOES;
    }

    @Implementation
    protected int nAutoGenOutTexture(long nativePtr, boolean isOES) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    @Implementation
    protected void nGetOutSize(long nativePtr, int[] outSize) {
        outSize[0] = inputWidth;
        outSize[1] = inputHeight;
    }

    @Implementation
    protected void nUpdateOutTexture(long nativePtr, int textureId, int width, int height, boolean isOES) {
        outTexture = textureId;
        outWidth = width;
        outHeight = height;
        outOES = isOES;
    }

    @Implementation
    protected void nSetScreenViewport(long nativePtr, int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
    }

    @Implementation
    protected void nUpdateOesTextureMatrix(long nativeObject, float[] texMatrix) {
        oesMatrix = texMatrix.clone();
    }

    /** Nothing to draw from (no input texture, or one of no size) fails. */
    @Implementation
    protected int nRender(long nativePtr) {
        return inputTexture > 0 && inputWidth > 0 && inputHeight > 0 ? 0 : -1;
    }

    @Implementation
    protected int nProcessBufferData(long nativePtr, byte[] inputByte, byte[] outputByte, int format, int width,
            int height, int rotation, int flip, int mirror, int startTime) {
        System.arraycopy(inputByte, 0, outputByte, 0, Math.min(inputByte.length, outputByte.length));
        return 0;
    }

    @Implementation
    protected void nRelease(long nativePtr) {
        handle = 0;
    }
}
