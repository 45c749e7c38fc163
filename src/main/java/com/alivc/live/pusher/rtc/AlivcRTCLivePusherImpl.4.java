/*
 * Bridges events from the RTC engine to the app's pusher listeners and to the event reporter. Each
 * callback logs the event, wraps the listener call in a ListenerAction, and hands it to one of
 * four CallbackDispatchers: info, error, network or BGM. Failures, pauses, restarts, resumes and
 * network changes also send a report through mLiveEventReporter, but only when a reporter has been
 * set. Listener actions look up the pusher from a weak reference only when they run. The
 * first-packet flags are state shared by the audio and video packet callbacks and
 * checkFirstFrameSent.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLivePushKickedOutType;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.ConnectionLostEvent;
import com.alivc.live.biz.logreport.ErrorEvent;
import com.alivc.live.biz.logreport.NetworkPoorReport;
import com.alivc.live.biz.logreport.NetworkRecoveryReport;
import com.alivc.live.biz.logreport.OnPauseReport;
import com.alivc.live.biz.logreport.OnRestartReport;
import com.alivc.live.biz.logreport.OnResumeReport;
import com.alivc.live.biz.logreport.StartPushFailedReport;
import com.alivc.live.biz.logreport.TaskStatusReport;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.pusher.AlivcLiveNetworkQualityProbeResult;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.lang.ref.WeakReference;

import org.webrtc.utils.AlivcLog;

@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {
    /**
     * Held weakly so that this callback sink does not keep the pusher alive. Every listener action
     * calls get() inside accept, when the action runs, so listeners receive null if the pusher has
     * already been collected.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher;

    // Listener dispatchers for info, error, network and BGM callbacks.
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushErrorListener> pushErrorCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushBGMListener> pushBGMCallbackHandler = new CallbackDispatcher<>();

    // Whether the first audio packet has been sent (see onFirstAudioPacketSent).
    private boolean isPushSentAudioPacket = false;

    // Whether the first video packet has been sent (see onFirstVideoPacketSent).
    private boolean isPushSentVideoPacket = false;

    // Event reporter.
    private LiveEventReporter mLiveEventReporter = null;

    /**
     * The BGM state callbacks (paused, resumed, started, stopped) all follow one pattern. Each
     * logs, then hands a ListenerAction to the BGM dispatcher in its default mode, and none of
     * them reports an event.
     */
    @Override
    public void onBGMPaused() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushBGM] onPaused");
        pushBGMCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onPaused();
            }
        });
    }

    @Override
    public void onBGMProgress(final long progress, final long duration) {
        // Progress is dispatched with DispatchMode.SUB, unlike the BGM state callbacks, and is not
        // logged. Progress and duration are final so the action can read them whenever it runs.
        pushBGMCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onProgress(progress, duration);
            }
        }, CallbackDispatcher.DispatchMode.SUB);
    }

    @Override
    public void onBGMResumed() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushBGM] onResumed");
        pushBGMCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onResumed();
            }
        });
    }

    @Override
    public void onBGMStarted() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushBGM] onBGMStarted");
        pushBGMCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onStarted();
            }
        });
    }

    @Override
    public void onBGMStopped() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushBGM] onStopped");
        pushBGMCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onStopped();
            }
        });
    }


    @Override
    public void onBye(final int code) {
        // The server code goes to both the report and the listeners. Here the report is sent
        // before listeners are notified, the reverse of onConnectFail.
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onKickedOutByServer: [" + code + "]");

        // Report the error event.
        if (mLiveEventReporter != null) {
            ErrorEvent.ErrorParams params = new ErrorEvent.ErrorParams();
            // The report always uses the generic ALIVC_COMMON_RETURN_FAILED code and carries the
            // server code only in the message. For example, code 3 gives errorMsg "kicked out by
            // server, code: 3".
            params.errorCode = AlivcLivePushError.ALIVC_COMMON_RETURN_FAILED.getCode();
            params.errorMsg = "kicked out by server, code: " + code;
            mLiveEventReporter.report(ErrorEvent.topic, ErrorEvent.eventName, ErrorEvent.buildParams(params));
        }

        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                // Listeners get the raw code mapped through AlivcLivePushKickedOutType.fromCode,
                // not the generic failure code used in the report.
                listener.onKickedOutByServer(mWeakAlivcLivePusher.get(), AlivcLivePushKickedOutType.fromCode(code));
            }
        });
    }

    @Override
    public void onConnectFail(int errCode, String errMsg) {
        AlivcLog.e("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onConnectFail");

        // Listeners are notified first and see only the pusher. errCode and errMsg go only into
        // the StartPushFailedReport below.
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onConnectFail(mWeakAlivcLivePusher.get());
            }
        });

        // Report the event.
        if (mLiveEventReporter != null) {
            StartPushFailedReport.StartPushFailedParams params = new StartPushFailedReport.StartPushFailedParams();
            params.errCode = errCode;
            params.errMsg = errMsg;
            mLiveEventReporter.report(StartPushFailedReport.category, StartPushFailedReport.eventName, StartPushFailedReport.buildParams(params));
        }
    }

    @Override
    public void onConnectRecovery() {
        // The engine's connect-recovery event reaches listeners as onNetworkRecovery. The report
        // that follows carries no fields beyond its category and event name.
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onNetworkRecovery");
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onNetworkRecovery(mWeakAlivcLivePusher.get());
            }
        });

        if (mLiveEventReporter != null) {
            NetworkRecoveryReport.NetworkRecoveryParams params = new NetworkRecoveryReport.NetworkRecoveryParams();
            mLiveEventReporter.report(NetworkRecoveryReport.category, NetworkRecoveryReport.eventName, NetworkRecoveryReport.buildParams(params));
        }
    }

    public void onConnectionLost() {
        // Logged at error level. Listeners are notified first, then an empty ConnectionLostParams
        // is reported when a reporter is set.
        AlivcLog.e("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onConnectionLost");
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onConnectionLost(mWeakAlivcLivePusher.get());
            }
        });

        if (mLiveEventReporter != null) {
            ConnectionLostEvent.ConnectionLostParams params = new ConnectionLostEvent.ConnectionLostParams();
            mLiveEventReporter.report(ConnectionLostEvent.category, ConnectionLostEvent.eventName, ConnectionLostEvent.buildParams(params));
        }
    }

    @Override
    public void onConnectionStatusChange(final AlivcLiveConnectionStatus status, final AlivcLiveConnectionStatusChangeReason reason) {
        // Status and reason reach listeners unchanged. Status changes are only logged as a warning
        // and never reported.
        AlivcLog.w("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onConnectionStatusChange: [" + status + "][" + reason + "]");
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onConnectionStatusChange(mWeakAlivcLivePusher.get(), status, reason);
            }
        });
    }

    @Override
    public void onDualAudioFramePushState(final boolean pushState) {
        // The dual-audio push state is forwarded as onLocalDualAudioStreamPushState and is not
        // reported.
        AlivcLog.i("AlivcRTCLivePusherImpl", "[Callback-PushInfo] onLocalDualAudioStreamPushState: [" + pushState + "]");
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onLocalDualAudioStreamPushState(mWeakAlivcLivePusher.get(), pushState);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        final AlivcLivePushError error = AlivcLivePushError.getErrorByCode(errorCode);
        // The looked-up error is overwritten with the engine's own code and message. Listeners and
        // the log therefore see exactly what the engine sent, not the message stored on the
        // looked-up entry.
        error.setCode(errorCode);
        error.setMsg(errorMsg);
        AlivcLog.e("AlivcRTCLivePusherImpl", "[CBK-PushError] onSDKError: [" + error + "]");
        pushErrorCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushErrorListener>() {
            @Override
            public void accept(AlivcLivePushErrorListener listener) {
                listener.onSDKError(mWeakAlivcLivePusher.get(), error);
            }
        });

        // Report the event.
        if (mLiveEventReporter != null) {
            ErrorEvent.ErrorParams params = new ErrorEvent.ErrorParams();
            // The report uses the same raw engine values that were just set on the dispatched
            // error.
            params.errorCode = errorCode;
            params.errorMsg = errorMsg;
            mLiveEventReporter.report(ErrorEvent.topic, ErrorEvent.eventName, ErrorEvent.buildParams(params));
        }
    }

    @Override
    public void onFirstAudioPacketSent(int packetIndex) {
        // Packets sent while not pushing are ignored and leave the flag unchanged. The shared
        // check runs after each flag is set, so whichever of audio or video arrives second finds
        // both flags true.
        if (isPushing()) {
            isPushSentAudioPacket = true;
            checkFirstFrameSent();
        }
    }

    @Override
    public void onFirstFramePreviewed() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onFirstFramePreviewed");
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onFirstFramePreviewed(mWeakAlivcLivePusher.get());
            }
        });
    }

    @Override
    public void onFirstVideoPacketSent(int packetIndex) {
        // The video counterpart of onFirstAudioPacketSent. It sets isPushSentVideoPacket under the
        // same isPushing() guard before the shared check.
        if (isPushing()) {
            isPushSentVideoPacket = true;
            checkFirstFrameSent();
        }
    }

    @Override
    public void onLastMileDetectResultWithBandWidth(final int type, final AliRtcEngine.AlirtcNetworkQualityProbeResult result) {

        // A null probe result is dropped: nothing is logged and no listener is called.
        if (null == result) {
            return;
        }

        // Copies the engine's probe fields into the public result type and renames them along the
        // way. For example, uplinkPacketLossRate becomes upLinkLossRate and
        // upLinkAvailableBandwidth becomes upLinkBandWidth. The type argument is passed through
        // unchanged.
        final AlivcLiveNetworkQualityProbeResult probeResult = new AlivcLiveNetworkQualityProbeResult();
        probeResult.rtt = result.rtt;
        probeResult.upLinkLossRate = result.uplinkPacketLossRate;
        probeResult.upLinkJitter = result.upLinkJitter;
        probeResult.upLinkBandWidth = result.upLinkAvailableBandwidth;
        probeResult.downLinkLossRate = result.downLinkPacketLossRate;
        probeResult.downLinkJitter = result.downLinkJitter;
        probeResult.downLinkBandWidth = result.downLinkAvailableBandwidth;

        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onLastMileDetectResultWithBandWidth: [" + type + "][" + probeResult + "]");

        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onLastMileDetectResultWithBandWidth(mWeakAlivcLivePusher.get(), type, probeResult);
            }
        });
    }

    @Override
    public void onLastMileDetectResultWithQuality(AliRtcEngine.AliRtcNetworkQuality quality) {

        // Null quality is dropped before conversion, so RtcEnumConverter never receives null from
        // this path.
        if (null == quality) {
            return;
        }

        // Converted once, outside the action, so the value that is logged and the value listeners
        // receive are the same.
        final AlivcLiveNetworkQuality networkQuality = RtcEnumConverter.toLiveNetworkQuality(quality);
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onLastMileDetectResultWithQuality: [" + networkQuality + "]");

        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onLastMileDetectResultWithQuality(mWeakAlivcLivePusher.get(), networkQuality);
            }
        });
    }

    @Override
    public void onLiveMixTranscodingStateChanged(String taskId, int stat, int errorCode) {
        // The mix-transcoding state is only reported, never dispatched to listeners, so it is lost
        // when no reporter is set. Unlike the other reports, the event name here is the literal
        // "interactiveMPU" rather than a constant from the report class.
        if (mLiveEventReporter != null) {
            TaskStatusReport.TaskStatusParams params = new TaskStatusReport.TaskStatusParams();
            params.taskId = taskId;
            params.stat = stat;
            params.errorCode = errorCode;
            mLiveEventReporter.report(TaskStatusReport.category, "interactiveMPU", TaskStatusReport.buildParams(params));
        }
    }


    @Override
    public void onLocalRecordEvent(final AlivcLiveRecordMediaEvent event, final String message) {

        // Event and message are logged, then forwarded as they are.
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onLocalRecordEvent: [" + event + "][" + message + "]");

        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                // This listener call, like onNetworkQualityChanged, receives no pusher reference.
                listener.onLocalRecordEvent(event, message);
            }
        });
    }

    @Override
    public void onLowPerformance() {
        // Report the event.
        if (mLiveEventReporter != null) {
            ErrorEvent.ErrorParams params = new ErrorEvent.ErrorParams();
            params.errorCode = AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_LOW_PERFORMANCE.getCode();
            params.errorMsg = AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_LOW_PERFORMANCE.getMsg();
            mLiveEventReporter.report(ErrorEvent.topic, ErrorEvent.eventName, ErrorEvent.buildParams(params));
        }
    }


    @Override
    public void onMicrophoneVolumeUpdate(final int volume) {
        // Volume updates use DispatchMode.SUB, like BGM progress, and are not logged.
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onMicrophoneVolumeUpdate(mWeakAlivcLivePusher.get(), volume);
            }
        }, CallbackDispatcher.DispatchMode.SUB);
    }

    @Override
    public void onNetworkPoor() {
        // Logged as a warning. Listeners are notified, then an empty NetworkPoorReport is sent
        // when a reporter is set.
        AlivcLog.w("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onNetworkPoor");
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onNetworkPoor(mWeakAlivcLivePusher.get());
            }
        });

        if (mLiveEventReporter != null) {
            NetworkPoorReport.NetworkPoorParams params = new NetworkPoorReport.NetworkPoorParams();
            mLiveEventReporter.report(NetworkPoorReport.category, NetworkPoorReport.eventName, NetworkPoorReport.buildParams(params));
        }
    }


    @Override
    public void onNetworkQualityChange(final AlivcLiveNetworkQuality oldQuality, final AlivcLiveNetworkQuality newQuality) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onNetworkQualityChange: [" + oldQuality + "][" + newQuality + "]");
        // Old and new quality go to the listener method onNetworkQualityChanged with no pusher
        // argument, and no report is made.
        pushNetworkCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onNetworkQualityChanged(oldQuality, newQuality);
            }
        });
    }


    @Override
    public void onPreviewStarted() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPreviewStarted");
        // Preview start is only logged and dispatched. Nothing is reported.
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPreviewStarted(mWeakAlivcLivePusher.get());
            }
        });
    }

    @Override
    public void onPushPaused() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPushPaused");
        // Listeners are notified before the OnPauseReport is sent. onPushResumed and onPushRestart
        // follow the same order, each with its own report type.
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPushPaused(mWeakAlivcLivePusher.get());
            }
        });

        // Report the event.
        if (mLiveEventReporter != null) {
            OnPauseReport.OnPauseParams params = new OnPauseReport.OnPauseParams();
            mLiveEventReporter.report(OnPauseReport.category, OnPauseReport.eventName, OnPauseReport.buildParams(params));
        }
    }

    public void onPushRestart() {
        // Logged and dispatched under the name onPushRestarted, then followed by an
        // OnRestartReport with no extra fields.
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPushRestarted");
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPushRestarted(mWeakAlivcLivePusher.get());
            }
        });

        // Report the event.
        if (mLiveEventReporter != null) {
            OnRestartReport.OnRestartParams params = new OnRestartReport.OnRestartParams();
            mLiveEventReporter.report(OnRestartReport.category, OnRestartReport.eventName, OnRestartReport.buildParams(params));
        }
    }

    @Override
    public void onPushResumed() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPushResumed");
        // Resume mirrors pause: listener dispatch first, then an empty OnResumeReport when a
        // reporter is set.
        pushInfoCallbackHandler.setCallback(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPushResumed(mWeakAlivcLivePusher.get());
            }
        });

        // Report the event.
        if (mLiveEventReporter != null) {
            OnResumeReport.OnResumeParams params = new OnResumeReport.OnResumeParams();
            mLiveEventReporter.report(OnResumeReport.category, OnResumeReport.eventName, OnResumeReport.buildParams(params));
        }
    }
}
