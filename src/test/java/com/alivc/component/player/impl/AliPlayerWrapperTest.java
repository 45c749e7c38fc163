/*
 * Checks that the player PlayerFactory creates when its flag is true, AliPlayerWrapper, forwards
 * control calls and turns the player's callbacks into events. Every event is read back from the
 * BGMPlayerEventJNI log tag and ends with the handler id bound by setListenerHandler, so the tests
 * compare exact sequences. Also pins the rules of DeviceUtils.compareVersion and checks that
 * checkSdk accepts the reported SDK version.
 */
package com.alivc.component.player.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alivc.live.biz.utils.DeviceUtils;
import com.aliyun.player.AliPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliPlayerWrapperTest {

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BGMPlayerEventJNI")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void bindsListenersAndForwardsCalls() {
        Player player = PlayerFactory.create(RuntimeEnvironment.getApplication(), true);
        assertTrue(player instanceof AliPlayerWrapper);
        // Binding logs "handler 9" itself, and every later event carries the same suffix.
        player.setListenerHandler(9);
        player.setDataSource2("file:///sdcard/bgm.mp3");
        player.setLoop(true);
        player.prepare();
        player.start();
        player.pause();
        player.stop();
        // the stand-in decodes nothing, so it knows no duration; the call itself went through
        assertEquals(0, player.getDuration());
        // There is one state event each for prepare, start, pause and stop, numbered 2 to 5 in
        // call order. setDataSource2 and setLoop log nothing.
        assertEquals(List.of("handler 9", "state 2 handler 9", "state 3 handler 9",
                "state 4 handler 9", "state 5 handler 9"), events());
    }

    @Test
    public void listenersForwardErrorsProgressAndAudioFrames() {
        Player player = PlayerFactory.create(RuntimeEnvironment.getApplication(), true);
        player.setListenerHandler(4);
        player.setAutoPlay(true);
        player.prepare(); // no data source: the player's error reaches the sink through the wrapper
        // Error code -1 with its message and an empty pair of parentheses, followed by state 6.
        assertEquals(List.of("handler 4", "error -1 no data source () handler 4",
                "state 6 handler 4"), events());

        // A fresh PlayerListeners is not bound here, yet its events still end in "handler 4", the
        // handler bound above.
        PlayerListeners listeners = new PlayerListeners();
        // proxy is cast to the player's listener interface so the test can call it as the player
        // would.
        AliPlayer.OnInfoListener info = (AliPlayer.OnInfoListener) listeners.infoListener().proxy;
        AliPlayer.InfoBean bean = new AliPlayer.InfoBean();
        bean.code = AliPlayer.InfoBean.CURRENT_POSITION + 1;
        bean.extraValue = 1234;
        // Only CURRENT_POSITION yields an event. The first call, with code + 1, adds nothing.
        info.onInfo(bean); // other info is not progress
        bean.code = AliPlayer.InfoBean.CURRENT_POSITION;
        info.onInfo(bean);

        AliPlayer.OnRenderFrameCallback render =
                (AliPlayer.OnRenderFrameCallback) listeners.renderListener().proxy;
        AliPlayer.FrameInfo frame = new AliPlayer.FrameInfo();
        // A frame without audioData returns false.
        assertFalse(render.onRenderFrame(frame)); // no audio planes: left to the player
        frame.audioData = new byte[][] {new byte[4096]};
        frame.pts = 5000;
        frame.nbSamples = 1024;
        frame.channels = 2;
        frame.sampleRate = 44100;
        // true means the frame was taken. The event reports 1 plane of 4096 bytes, plus pts,
        // samples, channels and rate as set above.
        assertTrue(render.onRenderFrame(frame));

        List<String> all = events();
        // subList(3, ...) skips the three events already checked after prepare; progress 1234
        // comes from the second onInfo call.
        assertEquals(List.of("progress 1234 handler 4",
                "frame pts 5000 planes 1 bytes 4096 samples 1024 channels 2 rate 44100 handler 4"),
                all.subList(3, all.size()));
    }

    @Test
    public void versionCheckRefusesBelow541() {
        // Missing parts count as zero (5.4 equals 5.4.0). A suffix after a number is ignored
        // (5.4.1-beta equals 5.4.1). Parts compare as numbers, so 10 is above 4. Null and a
        // non-numeric string sort below.
        assertTrue(DeviceUtils.compareVersion("5.4.0", "5.4.1") < 0);
        assertTrue(DeviceUtils.compareVersion("4.9.9.9", "5.4.1") < 0);
        assertTrue(DeviceUtils.compareVersion(null, "5.4.1") < 0);
        assertTrue(DeviceUtils.compareVersion("unknown", "5.4.1") < 0);
        assertEquals(0, DeviceUtils.compareVersion("5.4.1", "5.4.1"));
        assertEquals(0, DeviceUtils.compareVersion("5.4", "5.4.0"));
        assertEquals(0, DeviceUtils.compareVersion("5.4.1-beta", "5.4.1"));
        assertTrue(DeviceUtils.compareVersion("5.10.0", "5.4.1") > 0);
        assertTrue(DeviceUtils.compareVersion("6", "5.4.1") > 0);
        // the stand-in SDK reports 5.4.1, which passes
        assertTrue(new AliPlayerWrapper(RuntimeEnvironment.getApplication()).checkSdk());
    }
}
