/*
 * Callback interface that receives a captured snapshot as an Android Bitmap.
 */
package com.alivc.live.pusher;

import android.graphics.Bitmap;

/**
 * 截图回调
 */
public interface AlivcSnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
