/*
 * Checks AlivcLogger's two modes, chosen by the static NativeLoader.loaded flag. Before loading,
 * messages go to logcat and are cached, and settings are kept in static fields; after loading,
 * messages are filtered by level and nothing is cached. reset runs before and after each test
 * because all of this state is static.
 */
package com.alivc.rtc.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alivc.rtc.loader.NativeLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlivcLoggerTest {
    @Before
    @After
    public void reset() {
        NativeLoader.loaded = false;
        AlivcLogger.cachedLog.setLength(0);
        AlivcLogger.pendingLogDirPath = "";
        AlivcLogger.uploadEnabled = true;
    }

    /**
     * Looks through Robolectric's captured log for an entry with this tag, level and exact
     * message.
     */
    private static boolean logged(String tag, int level, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void beforeLoadingLogsToLogcatAndCachesSettings() {
        AlivcLogger.changeLogLevel(Log.ERROR);
        AlivcLogger.debug("T", "d1");
        AlivcLogger.info("T", "i1");
        AlivcLogger.warn("T", "w1");
        AlivcLogger.error("T", "e1");
        assertEquals(0, AlivcLogger.setLogDirPath("/tmp/logs"));
        AlivcLogger.enableUpload(false);

        // Before loading, the ERROR level set above filters nothing: the debug message still
        // reaches logcat.
        assertTrue(logged("T", Log.DEBUG, "d1"));
        assertTrue(logged("T", Log.ERROR, "e1"));
        // The cache keeps each message in call order, followed by a newline and without its tag.
        assertEquals("d1\ni1\nw1\ne1\n", AlivcLogger.cachedLog.toString());
        assertEquals("/tmp/logs", AlivcLogger.pendingLogDirPath);
        assertFalse(AlivcLogger.uploadEnabled);
    }

    @Test
    public void afterLoadingForwardsToNativeLoggerOnly() {
        NativeLoader.loaded = true;
        AlivcLogger.changeLogLevel(Log.INFO);
        AlivcLogger.debug("T", "dropped by level");
        AlivcLogger.info("T", "i2");
        AlivcLogger.changeLogLevel(Log.DEBUG);
        AlivcLogger.debug("T", "d2");

        assertFalse(logged("T", Log.DEBUG, "dropped by level"));
        assertTrue(logged("T", Log.INFO, "i2"));
        assertTrue(logged("T", Log.DEBUG, "d2"));
        // Once loaded, nothing is cached, and setLogDirPath still returns 0 but leaves no pending
        // path.
        assertEquals("", AlivcLogger.cachedLog.toString());
        assertEquals(0, AlivcLogger.setLogDirPath("/tmp/logs"));
        assertEquals("", AlivcLogger.pendingLogDirPath);
    }
}
