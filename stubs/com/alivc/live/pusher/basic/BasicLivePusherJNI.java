// Stand-in for the pusher's native licence checker, which can't be had here. It ALWAYS refuses:
// setNativeLicense tells the listener a failing code and verifyLicenseNative() is false. No key,
// file, setting or test makes it pass.
package com.alivc.live.pusher.basic;

import com.alivc.live.biz.manager.LicenseManager;

public final class BasicLivePusherJNI {
    /** Native index of AlivcLiveLicenseCheckResultCode.Uninitialized: no licence key given. */
    private static final int CODE_KEY_EMPTY = 8;
    /** Native index of AlivcLiveLicenseCheckResultCode.LicenseInvalid: the licence can't be verified. */
    private static final int CODE_INVALID = 5;

    private static LicenseManager.LicenseCheckListener listener;

    private BasicLivePusherJNI() {
    }

    public static synchronized void setLiveLicenseListener(LicenseManager.LicenseCheckListener l) {
        listener = l;
    }

    /** Checks the key and file at once and tells the listener the refusal. */
    public static void setNativeLicense(String licenseKey, String licenseFile) {
        LicenseManager.LicenseCheckListener l;
        synchronized (BasicLivePusherJNI.class) {
            l = listener;
        }
        if (l == null) {
            return;
        }
        if (licenseKey == null || licenseKey.isEmpty()) {
            l.onLicenseCheck(CODE_KEY_EMPTY, "license key is empty", "file=" + licenseFile);
        } else {
            l.onLicenseCheck(CODE_INVALID, "license can't be verified", "key=" + licenseKey + ", file=" + licenseFile);
        }
    }

    public static boolean verifyLicenseNative() {
        return false;
    }
}
