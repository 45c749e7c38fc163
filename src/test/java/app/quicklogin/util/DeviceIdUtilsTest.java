/*
 * Checks DeviceIdUtils on a fresh Robolectric app. Nothing is stored at first, then
 * getOrCreateUuid stores and returns a 36-character ID. After that, getStoredUuid returns the
 * stored ID while getOrCreateUuid returns an empty string.
 */
package app.quicklogin.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilsTest {
    @Test
    public void bootIdIsStoredOnceThenUnchanged() {
        Context context = RuntimeEnvironment.getApplication();
        String bootId = DeviceIdUtils.readBootId();
        assertEquals("", DeviceIdUtils.getStoredUuid(context));
        String first = DeviceIdUtils.getOrCreateUuid(context);
        assertEquals(36, first.length());
        // The test allows readBootId to return null, and in that case it skips the equality check.
        if (bootId != null) {
            assertEquals(bootId, first);
        }
        assertEquals(first, DeviceIdUtils.getStoredUuid(context));
        assertEquals("", DeviceIdUtils.getOrCreateUuid(context));
    }
}
