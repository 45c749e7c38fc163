/*
 * Process-wide singleton that forwards earback calls to an optional HardwareEarbackController and
 * logs each call. The constructor reads the device brand but assigns no controller on any branch,
 * so as shown every call takes its fallback: enable and setVolume return -1, isSupported returns
 * false, and init and destroy do nothing. When a controller is set and throws, the exception is
 * logged and the method returns the same fallback.
 */
package org.webrtc.ali.voiceengine.hardware;

import android.content.Context;
import android.os.Build;

import org.webrtc.utils.AlivcLog;

public class HardwareEarbackManager {
    private static final String TAG = "HardwareEarbackManager";

    /**
     * Set once by getInstance and never reset.
     */
    private static HardwareEarbackManager instance;
    /**
     * Stays null unless assigned; every public method checks it before forwarding.
     */
    private HardwareEarbackController controller = null;

    private HardwareEarbackManager(Context context) {
        // Trimmed and lower-cased so the contains checks ignore case and padding, e.g. " Xiaomi"
        // becomes "xiaomi".
        String brand = Build.BRAND.trim().toLowerCase();
        AlivcLog.i(TAG, "HardwareEarbackManager, brand: " + brand);
        // No brand-specific controller is installed, so the controller stays null.
        if (brand.contains("vivo")) {
        } else if (brand.contains("oppo")) {
        } else if (brand.contains("xiaomi")) {
        } else if (brand.contains("huawei")) {
        } else if (brand.contains("honor")) {
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. Later calls ignore
     * their context argument.
     */
    public static HardwareEarbackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HardwareEarbackManager.class) {
                if (instance == null) {
                    instance = new HardwareEarbackManager(context);
                }
            }
        }
        return instance;
    }

    public int enable(boolean enable) {
        AlivcLog.i(TAG, "HardwareEarbackManager, enableHardwareEarback");
        try {
            if (null != controller) {
                return controller.enable(enable);
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, enableHardwareEarback error: " + e.getMessage());
        }
        // -1 covers both a missing controller and a controller that threw.
        return -1;
    }

    public int setVolume(int volume) {
        AlivcLog.i(TAG, "HardwareEarbackManager, setHardwareEarbackVolume");
        try {
            if (null != controller) {
                return controller.setVolume(volume);
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, setHardwareEarbackVolume error: " + e.getMessage());
        }
        return -1;
    }

    public boolean isSupported() {
        AlivcLog.i(TAG, "HardwareEarbackManager, isHardwareEarbackSupported");
        try {
            if (null != controller) {
                return controller.isSupported();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, isHardwareEarbackSupported error: " + e.getMessage());
        }
        // False covers both a missing controller and a controller that threw.
        return false;
    }

    public void init() {
        AlivcLog.i(TAG, "HardwareEarbackManager, init ");
        try {
            if (null != controller) {
                controller.init();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, init error: " + e.getMessage());
        }
    }

    public void destroy() {
        AlivcLog.i(TAG, "HardwareEarbackManager, destroy");
        try {
            if (null != controller) {
                controller.destroy();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, destroy error: " + e.getMessage());
        }
    }
}
