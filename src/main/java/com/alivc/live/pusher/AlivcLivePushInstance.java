package com.alivc.live.pusher;

import android.os.Build;

import org.webrtc.utils.AlivcLog;

/**
 * Process-wide setup of the push SDK: loads its native library once and describes the build and
 * the device it runs on.
 */
public class AlivcLivePushInstance {
    private static final String TAG = "AlivcLivePushInstance";
    private static final String LIBRARY_NAME = "all_in_one";

    private static boolean sLoadTried = false;
    private static boolean sLoaded = false;

    private AlivcLivePushInstance() {
    }

    /**
     * Tries once per process; a missing library is logged and never thrown, so classes loading it
     * from a static block still initialise.
     */
    public static synchronized void loadLibrariesOnce() {
        if (sLoadTried) {
            return;
        }
        sLoadTried = true;
        try {
            System.loadLibrary(LIBRARY_NAME);
            sLoaded = true;
        } catch (Throwable t) {
            AlivcLog.e(TAG, "load library " + LIBRARY_NAME + " failed: " + t);
        }
    }

    public static synchronized String getSdkBuildInfo() {
        return "[SDK] library=" + LIBRARY_NAME + ", loaded=" + sLoaded;
    }

    public static String getSdkContextInfo() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return "[Context] os=Android " + Build.VERSION.RELEASE + " (api " + Build.VERSION.SDK_INT + ")"
                + ", device=" + Build.MANUFACTURER + " " + Build.MODEL + ", abi=" + abi;
    }
}
