package com.alivc.live.biz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class BitmapUtils {
    /** Returns null for an empty path or a file that is no image. */
    public static Bitmap decodeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
