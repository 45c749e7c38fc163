/*
 * Checks that crash reports raised the way native code raises them reach the listener only while
 * the manager is started. A private notify method is called by reflection with an integer type, an
 * event name and a JSON string. The listener receives the type as the LogTopic with that ordinal,
 * the event name, and the JSON parsed into a map of string values.
 */
package com.alivc.live.biz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alivc.live.pusher.AlivcLivePushConstants.LogTopic;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlivcLiveCrashManagerTest {
    /**
     * Each entry holds one listener call as type, event and parsed arguments, in that order.
     */
    private final List<Object[]> crashes = new ArrayList<>();

    /** What native code does when it sees a crash. */
    private static void nativeNotifies(AlivcLiveCrashManager manager, int type, String event, String json) throws Exception {
        // getDeclaredMethod finds the private method with exactly these parameter types, so the
        // lookup fails if that signature changes.
        Method notify = AlivcLiveCrashManager.class.getDeclaredMethod("notifyCrashCallback", int.class, String.class, String.class);
        notify.setAccessible(true);
        notify.invoke(manager, type, event, json);
    }

    @Test
    public void crashReachesTheListenerBetweenStartAndStop() throws Exception {
        AlivcLiveCrashManager manager = new AlivcLiveCrashManager();
        nativeNotifies(manager, 0, "before start", "{}");
        manager.start("crash-log", (type, event, args) -> crashes.add(new Object[]{type, event, args}));

        nativeNotifies(manager, LogTopic.error.ordinal(), "sdkCrash", "{\"crashId\":\"c1\",\"count\":2}");
        // Malformed JSON still reaches the listener, but with null arguments, as the second entry
        // shows.
        nativeNotifies(manager, LogTopic.event.ordinal(), "broken", "{not json");
        manager.stop();
        nativeNotifies(manager, 0, "after stop", "{}");

        // Two entries, not four: the calls made before start and after stop are dropped.
        assertEquals(2, crashes.size());
        assertEquals(LogTopic.error, crashes.get(0)[0]);
        assertEquals("sdkCrash", crashes.get(0)[1]);
        HashMap<String, String> expected = new HashMap<>();
        expected.put("crashId", "c1");
        // The JSON number 2 arrives as the string "2", because the map holds only strings.
        expected.put("count", "2");
        assertEquals(expected, crashes.get(0)[2]);
        assertEquals(LogTopic.event, crashes.get(1)[0]);
        assertNull(crashes.get(1)[2]);
    }
}
