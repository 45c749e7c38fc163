package com.alivc.rtc.logging;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * The SDK's data directory (holding Ali_RTC_INFO and Ali_RTC_Data): the app's external files
     * directory, else its internal files directory; null when there is neither.
     */
    public static String getDataDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }
}
