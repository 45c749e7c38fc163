/*
 * Requests transient audio focus on the voice-call stream and reports focus codes to a single
 * AudioFocusListener. start stores the listener, requests focus and registers activity lifecycle
 * callbacks on the Application. When focus is lost, fully or transiently, the next activity resume
 * requests focus again and reports a transient gain. stop unregisters those callbacks, abandons
 * focus and drops the listener, so start and stop are meant to be called in pairs. The focusLost
 * flag is shared between the system focus callback and the lifecycle callback.
 */
package org.webrtc.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.webrtc.utils.AlivcLog;

public class AudioFocusManager {
    /**
     * Held weakly so this manager does not keep the caller's context alive; start reads it again
     * to find the Application.
     */
    private WeakReference<Context> contextRef;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * Set by the focus callback on AUDIOFOCUS_LOSS or AUDIOFOCUS_LOSS_TRANSIENT, and cleared by
     * start, stop and a resume that retries focus.
     */
    private boolean focusLost = false;
    /**
     * True only while onActivityResumed is re-requesting focus.
     */
    private boolean resuming;
    private AudioFocusListener listener;
    /**
     * Non-null only while the lifecycle callbacks are registered, so stop unregisters them at most
     * once.
     */
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only a recorded loss triggers a retry; the flag is cleared first, so a
                    // second resume with no new loss does nothing.
                    if (AudioFocusManager.this.focusLost) {
                        AudioFocusManager.this.focusLost = false;
                        AudioFocusManager.this.resuming = true;
                        if (AudioFocusManager.this.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            if (AudioFocusManager.this.listener != null) {
                                // Reports AUDIOFOCUS_GAIN_TRANSIENT directly to match the duration
                                // that was requested, as start does.
                                AudioFocusManager.this.listener.onAudioFocusChanged(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            }
                            AlivcLog.i("AppRTCAudioFocusManager",
                                    "Audio focus request granted for VOICE_CALL streams");
                        } else {
                            AlivcLog.e("AppRTCAudioFocusManager", "Audio focus request failed");
                        }
                        AudioFocusManager.this.resuming = false;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    private AudioFocusManager(Context context) {
        AlivcLog.i("AppRTCAudioFocusManager", "ctor");
        this.contextRef = new WeakReference<>(context);
        // A null context throws NullPointerException here because the reference is read straight
        // back.
        this.audioManager = (AudioManager) this.contextRef.get().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioFocusManager create(Context ctx) {
        return new AudioFocusManager(ctx);
    }

    public int requestAudioFocus() {
        // Stays 0 when there is no AudioManager; 0 equals AUDIOFOCUS_REQUEST_FAILED, so callers
        // see a failed request.
        int result = 0;
        // The listener is built once and reused, so repeated requests and the abandon in stop all
        // refer to the same instance.
        if (this.focusChangeListener == null) {
            this.focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Every switch branch overwrites this value; codes not listed are logged as
                    // AUDIOFOCUS_INVALID.
                    String typeForLog = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            typeForLog = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // Transient and full losses mark focus as lost so the next activity
                            // resume asks again; a ducking loss does not.
                            AudioFocusManager.this.focusLost = true;
                            typeForLog = "AUDIOFOCUS_LOSS_TRANSIENT";
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            AudioFocusManager.this.focusLost = true;
                            typeForLog = "AUDIOFOCUS_LOSS";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            typeForLog = "AUDIOFOCUS_GAIN";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            typeForLog = "AUDIOFOCUS_GAIN_TRANSIENT";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            typeForLog = "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            typeForLog = "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
                            break;
                        default:
                            typeForLog = "AUDIOFOCUS_INVALID";
                    }
                    AlivcLog.i("AppRTCAudioFocusManager", "onAudioFocusChange: " + typeForLog);
                    if (AudioFocusManager.this.listener != null) {
                        // The raw Android focus code is forwarded unchanged, including losses and
                        // unknown values.
                        AudioFocusManager.this.listener.onAudioFocusChanged(focusChange);
                    }
                }
            };
        }
        if (this.audioManager != null) {
            // Success returns AUDIOFOCUS_REQUEST_GRANTED (1), which start and the resume callback
            // compare against.
            result = this.audioManager.requestAudioFocus(this.focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return result;
    }

    public void start(AudioFocusListener listener) {
        AlivcLog.i("AppRTCAudioFocusManager", "start");
        AlivcLog.i("AppRTCAudioFocusManager", "AudioManager starts...");
        // Stored before the request so that a focus callback arriving during it can already reach
        // the listener.
        this.listener = listener;
        if (this.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (listener != null) {
                listener.onAudioFocusChanged(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            AlivcLog.i("AppRTCAudioFocusManager", "Audio focus request granted for VOICE_CALL streams");
        } else {
            AlivcLog.e("AppRTCAudioFocusManager", "Audio focus request failed");
        }
        // Cleared after the request, so a loss recorded before start does not cause a retry on the
        // next resume.
        this.focusLost = false;
        // Callbacks are registered only if the context is still reachable and its application
        // context is an Application; otherwise no retry happens on resume.
        if (this.contextRef != null && this.contextRef.get() != null
                && this.contextRef.get().getApplicationContext() instanceof Application) {
            this.application = (Application) this.contextRef.get().getApplicationContext();
            this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        AlivcLog.i("AppRTCAudioFocusManager", "AudioManager started");
    }

    public void stop() {
        AlivcLog.i("AppRTCAudioFocusManager", "stop");
        this.focusLost = false;
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.application = null;
        }
        if (this.focusChangeListener != null) {
            AlivcLog.i("AppRTCAudioFocusManager", "Abandoned audio focus for VOICE_CALL streams");
            // Uses the same listener instance passed to requestAudioFocus, which lets the system
            // match and release that request.
            this.audioManager.abandonAudioFocus(this.focusChangeListener);
            this.focusChangeListener = null;
        }
        // No further reports are delivered after this; a later start must supply the listener
        // again.
        this.listener = null;
        AlivcLog.i("AppRTCAudioFocusManager", "AudioManager stopped");
    }

    /**
     * Receives Android AudioManager focus codes, plus an AUDIOFOCUS_GAIN_TRANSIENT sent directly
     * after each granted request.
     */
    public interface AudioFocusListener {
        void onAudioFocusChanged(int focusChange);
    }
}
