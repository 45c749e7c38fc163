// Stand-in for the beauty engine's native texture objects (libqueen), which can't be had here: a
// Robolectric shadow of Texture2D's native methods. It gives a handle and keeps the size until
// released.
package com.aliyun.android.libqueen.aiobasic;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Texture2D.class)
public class ShadowTexture2D {
    private static final AtomicLong handles = new AtomicLong();

    private long handle;
    private int width;
    private int height;

    @Implementation
    protected long nInit(long nativePtr, int texture_id, boolean isOES) {
        handle = handles.incrementAndGet();
        return handle;
    }

    @Implementation
    protected void nSetSize(long nativeTexture, int w, int h) {
        width = w;
        height = h;
    }

    @Implementation
    protected void nRelease(long nativeTexture) {
        handle = 0;
        width = 0;
        height = 0;
    }
}
