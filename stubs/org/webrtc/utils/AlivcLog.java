// Stand-in for the real-time engine's native logger, which can't be had here:
// it writes to android.util.Log and keeps the directory, level and upload settings it is given.
package org.webrtc.utils;

import android.util.Log;

public final class AlivcLog {
    private static String logDirPath;
    private static int logLevel = Log.INFO;
    private static boolean uploadEnabled;
    private static String uploadAppId;

    private AlivcLog() {
    }

    public static synchronized int setLogDirPath(String dirPath) {
        logDirPath = dirPath;
        return 0;
    }

    public static void changeLogLevel(int level) {
        logLevel = level;
    }

    public static void enableUpload(boolean enable) {
        uploadEnabled = enable;
    }

    public static void setUploadAppID(String appId) {
        uploadAppId = appId;
    }

    public static void uploadLog() {
        Log.i("AlivcLog", "uploadLog enabled=" + uploadEnabled + " appId=" + uploadAppId + " dir=" + logDirPath);
    }

    public static void d(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
