/*
 * Java handle for a native beauty engine, held as a long pointer that nInit creates and every
 * native call receives. The native library load is tried once, at class initialization, and its
 * error is kept for the constructor to report. The constructor either leaves a non-zero pointer or
 * throws, and release sets the pointer back to 0. Most public methods check state first and throw
 * IllegalStateException on a released engine. One lazily created Texture2D wraps the generated
 * output texture, and every autoGenOutTexture call returns that same object.
 */
package com.aliyun.android.libqueen.aiobasic;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyun.android.libqueen.aiobasic.helper.ContextManager;

import libloader.LibraryLoader;

@Keep
public class QueenEngine {
    private static final String TAG = "QueenEngineAIO";
    /**
     * Evaluated once at class initialization, so a failed load is not retried, and sThrowable
     * keeps the load error for later constructors.
     */
    private static boolean sLibraryLoaded = LibraryLoader.load();
    private static Throwable sThrowable = LibraryLoader.loadError;
    /**
     * 0 means not initialized or already released; every native call takes this pointer as its
     * first argument.
     */
    private long mEnginePtr;
    private Texture2D mOutTexture = null;
    private Context mContext;

    public QueenEngine(Context context, QueenConfig config) throws Exception {
        init(context, config);
    }

    private void checkEngineState() {
        if (!initialized()) {
            throw new IllegalStateException("queen engine is illegal state");
        }
    }

    /**
     * There are two distinct failures: a missing library throws with the load error as cause, and
     * a zero pointer from nInit throws a plain message.
     */
    private void init(Context context, QueenConfig config) throws Exception {
        if (!isLibraryLoaded()) {
            throw new Exception(sThrowable);
        }
        initInner(context, config);
        if (!initialized()) {
            throw new Exception("queen engine initialize failure");
        }
    }

    private void initInner(Context context, QueenConfig config) {
        if (!isLibraryLoaded()) {
            return;
        }
        // The engine keeps the application context, while ContextManager receives the context
        // exactly as passed.
        mContext = context.getApplicationContext();
        ContextManager.setContext(context);
        // A null cachePath is filled in on the caller's own config object with the app cache
        // directory, so that config shows the path after construction.
        if (config.cachePath == null) {
            config.cachePath = mContext.getCacheDir().getPath();
        }
        mEnginePtr = nInit(mContext, config);
    }

    private boolean initialized() {
        return mEnginePtr != 0;
    }

    private static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    private native long nInit(Context context, QueenConfig config);
    private native void nSetInputTexture(long nativePtr, int textureId, int width, int height, boolean isOES);
    private native void nGetOutSize(long nativePtr, int[] outSize);
    private native int nAutoGenOutTexture(long nativePtr, boolean isOES);
    private native void nSetInputFlip(long nativePtr, int flip);
    private native void nSetBeautyParams(long nativePtr, int jParam, float value);

    private native void nEnableBeautyType(long nativePtr, int beautyType, boolean enable, boolean increase,
        int startTime);

    private native int nProcessBufferData(long nativePtr, byte[] inputByte, byte[] outputByte, int format, int width,
        int height, int rotation, int flip, int mirror, int startTime);

    private native int nRender(long nativePtr);
    private native void nSetScreenViewport(long nativePtr, int x, int y, int width, int height);
    private native void nRelease(long nativePtr);
    private native void nUpdateInputTextureId(long nativePtr, int textureId);
    private native void nUpdateOutTexture(long nativePtr, int textureId, int width, int height, boolean isOES);
    private native void nUpdateOesTextureMatrix(long nativeObject, float[] texMatrix);
    private native int nGetOutTextureId(long nativePtr);



    private native void nResetAllGLState(long nativePtr);
    private native void setLogDebug(long nativePtr, boolean enable);

    /**
     * Each overload fills in defaults of increase false and startTime 0; enableBeautyType(t, true,
     * 5) sends (t, true, false, 5).
     */
    public void enableBeautyType(int beautyType, boolean enable) {
        enableBeautyType(beautyType,enable,false);
    }

    public void enableBeautyType(int beautyType, boolean enable, int startTime) {
        enableBeautyType(beautyType,enable,false, startTime);
    }

    public void enableBeautyType(int beautyType, boolean enable, boolean increase) {
        enableBeautyType(beautyType, enable, increase,0);
    }

    public void enableBeautyType(int beautyType, boolean enable, boolean increase, int startTime) {
        checkEngineState();
        nEnableBeautyType(mEnginePtr, beautyType, enable, increase,startTime);
    }

    public void enableDebugLog() {
        checkEngineState();
        setLogDebug(mEnginePtr,true);
    }

    public void setInputTexture(int textureId, int width, int height, boolean isOES) {
        checkEngineState();
        Log.i("QueenEngine#", mEnginePtr + " setInputTexture [textureId: " + textureId
            + ", width: " + width
            + ", height: " + height
            + ", isOES: " + isOES
            + ", thread_id: " + Thread.currentThread().getId()
            + "]" );
        nSetInputTexture(mEnginePtr, textureId, width, height, isOES);
    }

    public void setBeautyParam(int jParam, float value) {
        checkEngineState();
        nSetBeautyParams(mEnginePtr,jParam,value);
    }

    /**
     * Returns null when the native side yields no texture (id <= 0). Otherwise it reuses one
     * Texture2D, so callers holding an earlier result see it re-initialized.
     */
    public Texture2D autoGenOutTexture(boolean isOES) {
        checkEngineState();
        int tex = nAutoGenOutTexture(mEnginePtr, isOES);
        if (tex <= 0) {
            return null;
        }

        if(mOutTexture == null) {
            mOutTexture = new Texture2D(mEnginePtr);
        }
        int[] size = new int[2];
        // size holds width then height, swapped for OES, so {720, 1280} gives a 1280x720
        // Texture2D. The wrapper is initialized as non-OES in both branches.
        nGetOutSize(mEnginePtr, size);
        if(isOES) {
            mOutTexture.initialize(tex, size[1], size[0], false);
        } else {
            mOutTexture.initialize(tex, size[0], size[1], false);
        }

        return mOutTexture;
    }

    public void updateOutTexture(
        int textureId, int width, int height, boolean isOES) {

        checkEngineState();
        nUpdateOutTexture(mEnginePtr, textureId, width, height, isOES);
    }

    public int getAutoGenOutTextureId() {
        return nGetOutTextureId(mEnginePtr);
    }

    public void setScreenViewport(int x, int y, int width, int height) {
        checkEngineState();
        nSetScreenViewport(mEnginePtr, x, y, width, height);
    }

    public int processBufferData(byte[] inputByte, byte[] outputByte,
                                 int format, int width, int height,
                                 int rotation, int flip, int mirror, int startTime) {
        checkEngineState();
        return nProcessBufferData(
            mEnginePtr,
            inputByte,
            outputByte,
            format, width, height ,
            rotation, flip, mirror, startTime
        );
    }

    public int render() {
        checkEngineState();
        // Both render paths reset the engine's GL state before drawing; renderTexture also uploads
        // the transform first.
        resetAllGLState();
        return nRender(mEnginePtr);
    }

    public int renderTexture(float[] tex_matrix) {
        checkEngineState();
        resetAllGLState();
        nUpdateOesTextureMatrix(mEnginePtr, tex_matrix);
        return nRender(mEnginePtr);
    }

    public void resetAllGLState() {
        checkEngineState();
        nResetAllGLState(mEnginePtr);
    }

    /**
     * A second call sees pointer 0 and does nothing. The output Texture2D is released before the
     * native engine it was created against.
     */
    public synchronized void release() {
        if (initialized()) {
            if (mOutTexture != null) {
                mOutTexture.release();
                mOutTexture = null;
            }
            nRelease(mEnginePtr);
            mEnginePtr = 0;
        }
    }

}
