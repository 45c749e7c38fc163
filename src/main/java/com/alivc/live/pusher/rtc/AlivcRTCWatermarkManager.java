/*
 * Queues bitmap watermarks from any thread and hands them to native code on the frame-processing
 * path. addWatermark copies a bitmap's pixels into a Watermark and appends it under the object
 * lock. processFrame first calls flushPending, which runs nativeInit on the first non-empty flush
 * and pushes every queued watermark to native code; it then lets native code draw onto the
 * texture. destroy empties the queue, releases the native side and clears initialized, so the next
 * flushed watermark initialises it again.
 */
package com.alivc.live.pusher.rtc;

import android.graphics.Bitmap;

import com.alivc.live.pusher.AlivcLivePushInstance;
import com.alivc.live.pusher.CalledByNative;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.webrtc.utils.AlivcLog;

public class AlivcRTCWatermarkManager {
    private final ArrayList<AlivcRTCWatermarkManager.Watermark> pendingWatermarks = new ArrayList();
    private volatile boolean initialized = false;

    @CalledByNative
    private long mHandle = 0L;

    private synchronized void flushPending() {
        Iterator iterator;
        if (!this.pendingWatermarks.isEmpty()) {
            if (!this.initialized) {
                this.nativeInit(0L);
                this.initialized = true;
            }

            iterator = this.pendingWatermarks.iterator();

            while(iterator.hasNext()) {
                AlivcRTCWatermarkManager.Watermark watermark = (AlivcRTCWatermarkManager.Watermark)iterator.next();
                if (watermark != null) {
                    this.nativeAddWaterMark(watermark.pixels, watermark.byteLength, watermark.width, watermark.height, watermark.x, watermark.y, watermark.scale, watermark.aspectRatio);
                }
            }

            this.pendingWatermarks.clear();
        }
    }

    public int processFrame(int id, int w, int h) {
        this.flushPending();
        // Until a watermark has been flushed, the input texture id comes back unchanged, so frames
        // pass through untouched.
        return this.initialized ? this.nativeProcessWatermark(id, w, h) : id;
    }

    public void addWatermark(Bitmap bitmap, float x, float y, float scale) {
        if (x < 0.0F || y < 0.0F || scale < 0.0F) {
            AlivcLog.e("AlivcRTCWatermarkManager", "invalid positions");
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Four bytes per pixel: a 200 x 100 bitmap needs 80000 bytes.
            int byteLength = width * height * 4;
            byte[] pixels = new byte[byteLength];
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));

            Watermark watermark = new Watermark(
                    pixels, byteLength, width, height, x, y, scale, scale / width * height);

            synchronized (this) {
                pendingWatermarks.add(watermark);
            }
        } else {
            AlivcLog.e("AlivcRTCWatermarkManager", "invalid bitmap, bitmap is null or bitmap is recycled!");
        }
    }

    public synchronized void destroy() {
        AlivcLog.i("AlivcRTCWatermarkManager", "destroy");
        this.pendingWatermarks.clear();
        this.nativeDestroy();
        this.initialized = false;
    }

    private native void nativeInit(long context);

    private native void nativeAddWaterMark(byte[] pixels, int byteLength, int width, int height, float x, float y, float scale, float aspectRatio);

    private native int nativeProcessWatermark(int textureId, int width, int height);

    private native void nativeDestroy();

    static {
        // Loads the native libraries when the class is initialised, before any native method can
        // run.
        AlivcLivePushInstance.loadLibrariesOnce();
    }

    public static class Watermark {
        public byte[] pixels;
        public int byteLength;
        public int width;
        public int height;
        public float x;
        public float y;
        public float scale;
        public float aspectRatio;

        private Watermark() {
        }

        public Watermark(byte[] pixels, int byteLength, int width, int height, float x, float y, float scale, float aspectRatio) {
            this.pixels = pixels;
            this.byteLength = byteLength;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.aspectRatio = aspectRatio;
        }
    }
}
