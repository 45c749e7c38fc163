/*
 * Checks by reflection that each listed report and event class exposes a LogTopic in a static
 * field named category or topic, and a non-empty static eventName unless it is one of two exempt
 * classes. Each static buildParams method must return a map when given a freshly built argument. A
 * second test pins how specific values are formatted: hex error codes, null text, on/off flags,
 * defaults of -1 and empty, and the size of the start-push map.
 */
package com.alivc.live.biz.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alivc.live.pusher.AlivcLivePushConstants.LogTopic;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportParamsTest {
    /**
     * Each entry plus the suffix Report must be an exact class name; otherwise Class.forName
     * throws and the test fails.
     */
    private static final String[] REPORTS = {"ChangeResolution", "MediaInfo", "Mute", "NetworkPoor",
            "NetworkRecovery", "OnPause", "OnRestart", "OnResume", "Pause", "PlayBgm", "PushDelayInfo",
            "ReconnectFailed", "Reconnect", "ReconnectStart", "ResultReason", "SendDataTimeout",
            "SetBgmEarsBack", "SetBgmLoop", "SetFlash", "StartPreview", "StartPushFailed", "StartPushSuccess",
            "StopPreview", "StopPush", "StopPushSuccess", "SwitchCamera", "SystemError", "TaskStatus", "Unmute"};
    /**
     * These names take the suffix Event instead.
     */
    private static final String[] EVENTS = {"ConnectionLost", "Error", "ReconnectSucceed", "ResumePush",
            "StartPush", "StartPushRetry"};

    /** Every report class files under a LogTopic and builds a map from a fresh params bean. */
    @Test
    public void everyReportClassHasATopicAndBuildsItsParams() throws Exception {
        for (String name : REPORTS) {
            check(Class.forName("com.alivc.live.biz.logreport." + name + "Report"));
        }
        for (String name : EVENTS) {
            check(Class.forName("com.alivc.live.biz.logreport." + name + "Event"));
        }
        assertEquals(LogTopic.action, StartPushEvent.topic);
        assertEquals(LogTopic.event, ConnectionLostEvent.category);
        assertEquals("mute", MuteReport.eventName);
        assertEquals("unmute", UnmuteReport.eventName);
    }

    private static void check(Class<?> type) throws Exception {
        Field topic;
        try {
            // Classes use one of two field names for their topic. getField finds only public
            // fields, so if neither public field exists the second lookup throws out of the test.
            topic = type.getField("category");
        } catch (NoSuchFieldException e) {
            topic = type.getField("topic");
        }
        // get(null) reads a static field. An instance field would throw here.
        assertTrue(type.getName(), topic.get(null) instanceof LogTopic);
        // These two classes have no eventName and are skipped.
        boolean named = !type.getSimpleName().equals("ResultReasonReport") && !type.getSimpleName().equals("TaskStatusReport");
        if (named) {
            assertTrue(type.getName(), ((String) type.getField("eventName").get(null)).length() > 0);
        }
        for (Method m : type.getMethods()) {
            // Only static methods named buildParams are called, with any overload checked. The
            // first parameter is either a String, passed as "id", or a type built with its public
            // no-argument constructor.
            if (m.getName().equals("buildParams") && Modifier.isStatic(m.getModifiers())) {
                Class<?> p = m.getParameterTypes()[0];
                Object arg = p == String.class ? "id" : p.getConstructor().newInstance();
                // A two-parameter overload gets "0" as its second argument.
                Object[] args = m.getParameterCount() == 2 ? new Object[]{arg, "0"} : new Object[]{arg};
                assertNotNull(type.getName(), (Map<?, ?>) m.invoke(null, args));
            }
        }
    }

    @Test
    public void paramsAreFormattedAsTheClassesSay() {
        ErrorEvent.ErrorParams error = new ErrorEvent.ErrorParams();
        error.errorCode = 255;
        error.errorMsg = null;
        // 255 is written as lower-case hex with 0x, and a null message as the text "null".
        assertEquals("0xff", ErrorEvent.buildParams(error).get("error_code"));
        assertEquals("null", ErrorEvent.buildParams(error).get("error_msg"));
        error.errorCode = -1;
        // -1 gives sixteen f digits, so the code is formatted as a sign-extended 64-bit value.
        assertEquals("0xffffffffffffffff", ErrorEvent.buildParams(error).get("error_code"));

        SetBgmEarsBackReport.SetBgmEarsBackParams ears = new SetBgmEarsBackReport.SetBgmEarsBackParams();
        ears.enabled = true;
        ears.earsHeadroom = 3;
        Map<String, String> earsMap = SetBgmEarsBackReport.buildParams(ears);
        // enabled true is written as "on", and the headroom as its decimal text.
        assertEquals("on", earsMap.get("value"));
        assertEquals("3", earsMap.get("eh"));

        // A fresh PlayBgmParams yields an empty bgmConfig rather than null.
        assertEquals("", PlayBgmReport.buildParams(new PlayBgmReport.PlayBgmParams()).get("bgmConfig"));
        // A fresh TaskStatusParams yields -1 for both stat and error_code.
        Map<String, String> task = TaskStatusReport.buildParams(new TaskStatusReport.TaskStatusParams());
        assertEquals("-1", task.get("stat"));
        assertEquals("-1", task.get("error_code"));

        StartPushEvent.Builder start = new StartPushEvent.Builder();
        start.success = true;
        start.resolution = "540P";
        start.connectRetryTime = 5;
        Map<String, String> startMap = StartPushEvent.buildParams(start);
        // The map has 20 entries, and the retry event builds an equal map from the same builder.
        assertEquals(20, startMap.size());
        assertEquals("true", startMap.get("success"));
        assertEquals("540P", startMap.get("resolution"));
        assertEquals(startMap, StartPushRetryEvent.buildParams(start));
    }
}
