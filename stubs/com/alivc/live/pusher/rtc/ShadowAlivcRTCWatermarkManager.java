// Stand-in for the pusher's native watermark library, which can't be had here: a Robolectric
// shadow of AlivcRTCWatermarkManager's native methods. It keeps its state and the watermarks it is
// given, and draws none: a processed frame keeps its texture.
package com.alivc.live.pusher.rtc;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AlivcRTCWatermarkManager.class)
public class ShadowAlivcRTCWatermarkManager {
    private boolean initialized;
    private final List<AlivcRTCWatermarkManager.Watermark> watermarks = new ArrayList<>();

    @Implementation
    protected void nativeInit(long context) {
        initialized = true;
    }

    @Implementation
    protected void nativeAddWaterMark(byte[] pixels, int byteLength, int width, int height, float x, float y,
            float scale, float aspectRatio) {
        watermarks.add(new AlivcRTCWatermarkManager.Watermark(pixels, byteLength, width, height, x, y, scale,
                aspectRatio));
    }

    @Implementation
    protected int nativeProcessWatermark(int textureId, int width, int height) {
        return textureId;
    }

    @Implementation
    protected void nativeDestroy() {
        initialized = false;
        watermarks.clear();
    }
}
