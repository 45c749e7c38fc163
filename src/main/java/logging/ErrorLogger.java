/*
 * Static error sink. logError writes the exception to the Android log under a fixed tag, then
 * passes its toString text to the listener registered last, if there is one.
 */
package logging;

import android.util.Log;

import util.throttle.SyncThrottle;

/** Logs errors and hands each to the listener set through setListener. */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private static volatile SyncThrottle.Listener listener;

    private ErrorLogger() {
    }

    public static void setListener(SyncThrottle.Listener l) {
        listener = l;
    }

    public static void logError(Exception e) {
        Log.e(TAG, "Sync failed", e);
        // Reading the volatile field once means a concurrent setListener(null) cannot land between
        // the null check and the call.
        SyncThrottle.Listener l = listener;
        if (l != null) {
            l.onResult(e.toString());
        }
    }
}
