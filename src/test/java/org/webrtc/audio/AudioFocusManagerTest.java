/*
 * Checks AudioFocusManager against Robolectric's shadow AudioManager. start requests transient
 * focus on the voice call stream and forwards changes to the callback, and stop abandons with the
 * same listener. Focus is requested again on an activity resume only after some kinds of loss.
 */
package org.webrtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    /**
     * Every value the manager passes to its callback, in call order.
     */
    private final List<Integer> heard = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAudioManager audio =
            shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));

    @Test
    public void startRequestsFocusAndStopAbandonsIt() {
        AudioFocusManager manager = AudioFocusManager.create(app);
        manager.start(heard::add);
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_VOICE_CALL, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A granted request is heard as 2 before any focus change.
        assertEquals(List.of(2, AudioManager.AUDIOFOCUS_LOSS), heard);

        manager.stop();
        // stop abandons with the same listener object used for the request.
        assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void lostFocusIsRequestedAgainOnResumeOnlyAfterARealLoss() {
        AudioFocusManager manager = AudioFocusManager.create(app);
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        manager.start(heard::add);
        // A refused request is not reported to the callback.
        assertEquals(List.of(), heard);

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A loss that allows ducking is heard, but the resume after it makes no new request.
        activity.pause().resume();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // After a transient loss, the resume requests again and the grant is heard as 2.
        activity.pause().resume();
        assertEquals(List.of(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, 2), heard);

        manager.stop();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        activity.pause().resume();
        // After stop, neither the focus change nor the resume reaches the callback.
        assertEquals(3, heard.size());
    }
}
