// Stand-in for the carrier sign-in SDK's logger, which can't be had here: writes to android.util.Log.
package com.netease.nis.basesdk;

import android.util.Log;

public final class Logger {
    private static final String TAG = "QuickLogin";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
