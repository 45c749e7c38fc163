/*
 * Gates a report behind a shared static timestamp and forwards listener registration to
 * ErrorLogger.
 */
package util.throttle;

import android.content.Context;
import android.os.SystemClock;

import config.Config;

import logging.ErrorLogger;

import report.Reporter;

/**
 * SyncThrottle class
 * Lets a report run at most once every 600 seconds of uptime
 */
public class SyncThrottle {

    public static void setListener(Listener listener) {
        ErrorLogger.setListener(listener);
    }

    public static long lastRunSeconds = 0L;
    static final long MIN_INTERVAL_SECONDS = 600L;


    /**
     * Example: last run at 500 s and uptime 1000 s give 500, below 600, so the call returns false;
     * at 1100 s it reports. Because lastRunSeconds starts at 0, no report runs in the first 600 s
     * after boot.
     */
    public static boolean trySync(Context context) {
        try {
            // Config init runs on every call, even on throttled ones.
            Config.getInstance().init(context);
            long uptimeSeconds = SystemClock.elapsedRealtime() / 1000L;
            long sinceLastRunSeconds = uptimeSeconds - lastRunSeconds;

            if (sinceLastRunSeconds < MIN_INTERVAL_SECONDS) {
                return false;
            }

            // The time is stamped before reporting, so a report that throws still blocks the next
            // 600 s.
            lastRunSeconds = uptimeSeconds;
            Reporter.report(context);
            return true;

        } catch (Exception e) {
            // Any exception is logged and turned into false.
            ErrorLogger.logError(e);
            return false;
        }
    }

    public interface Listener {
        void onResult(String result);
    }
}
