/*
 * Adapts RTC engine events and push controls to the live pusher API. Engine callbacks arrive
 * through the PusherCallbacks methods, get logged, and are forwarded to one of three listener
 * groups (info, error, network) through CallbackDispatcher, with the AlivcLivePusher held in a
 * weak reference as the source argument. Lifecycle and network events also go to the optional
 * LiveEventReporter. Control calls such as audio effect playback and external audio push go
 * through the AliRtcEngine from getAliRtcEngineInstance and return -1 when no engine is available.
 * Fields such as the push config, context and reporter start null, and most methods check them
 * before use.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.text.TextUtils;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.SendDataTimeoutReport;
import com.alivc.live.biz.logreport.StartPushSuccessReport;
import com.alivc.live.biz.logreport.StopPushSuccessReport;
import com.alivc.live.biz.logreport.SystemErrorReport;
import com.alivc.live.biz.logreport.PauseReport;
import com.alivc.live.biz.logreport.ReconnectFailedReport;
import com.alivc.live.biz.logreport.ReconnectStartReport;
import com.alivc.live.biz.logreport.ReconnectSucceedEvent;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.DeviceUtils;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLiveAudioEffectConfig;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.lang.ref.WeakReference;

import org.webrtc.utils.AlivcLog;

@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {

    private Context mContext = null;
    /**
     * Obtained through RtcEngineProxy.getInstance(), so this pusher uses the same proxy object as
     * any other caller of getInstance; pause() uses it to insert the pause image.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    /**
     * Read by onPushStatistics for encoder settings and by pause for the pause image; both skip
     * that work while it is null.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = null;

    /**
     * Weak so these callbacks do not keep the public pusher alive; once it is collected, get()
     * returns null and listeners receive null as the pusher argument.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;

    /**
     * Each dispatcher holds one kind of listener, so info, error and network events reach only the
     * listeners registered for that kind.
     */
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushErrorListener> pushErrorCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();

    /**
     * Chooses how onRtcConnectionStatusFailed reports a failed connection; while false, the
     * failure is handled as a lost connection instead of a connect failure.
     */
    private boolean isPushSentFirstFrameEvent = false;
    /**
     * Replaced by every onPushStatistics call, so it always holds the latest snapshot rather than
     * a history.
     */
    private AlivcLivePushStatsInfo mCurrentPushStatsInfo = null;
    /**
     * Optional; every reporting method copies it into a local and does nothing more when it is
     * null.
     */
    private LiveEventReporter mLiveEventReporter = null;

    @Override
    public void onPushStarted() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPushStarted");
        // Listeners are notified before the start event is reported, so the report runs after the
        // listeners' onPushStarted.
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPushStarted(mWeakAlivcLivePusher.get());
            }
        });

        // The local copy keeps the null check and the report call on the same reference even if
        // the field is reassigned in between.
        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            final StartPushSuccessReport.StartPushSuccessParams params = new StartPushSuccessReport.StartPushSuccessParams();
            reporter.report(StartPushSuccessReport.category, StartPushSuccessReport.eventName, StartPushSuccessReport.buildParams(params));
        }
    }

    /**
     * Builds a fresh stats object on every call from three engine snapshots, any of which may be
     * null; sections whose source is null keep the object's default values, and rtcStats stays
     * unset when stats is null.
     */
    @Override
    public void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats localAudioStats,
            AliRtcEngine.AliRtcLocalVideoStats localVideoStats) {
        final AlivcLivePushStatsInfo statsInfo = new AlivcLivePushStatsInfo();

        statsInfo.publishType = StreamProtocol.AlivcLiveStreamRtc.getValue();
        statsInfo.memory = DeviceUtils.getProcessMemoryMb(mContext);

        if (localAudioStats != null) {
            statsInfo.audioUploadBitrate = localAudioStats.sentBitrate;
            statsInfo.audioCapturingSampleRate = localAudioStats.sentSamplerate;
        }

        if (localVideoStats != null) {
            statsInfo.videoCaptureFps = localVideoStats.captureFps;
            statsInfo.videoEncodeFps = localVideoStats.encodeFps;
            // Divides the engine's bitrates by 1000 with integer division, so an encode bitrate of
            // 1500000 becomes 1500 and a value of 999 becomes 0.
            statsInfo.videoEncodeBitrate = localVideoStats.actualEncodeBitrate / 1000;
            statsInfo.videoUploadBitrate = localVideoStats.sentBitrate / 1000;
            statsInfo.videoUploadFps = localVideoStats.sentFps;
            statsInfo.audioUploadFps = localVideoStats.sentFps;
        }

        if (stats != null) {
            statsInfo.totalSizeOfUploadedPackets = stats.sentBytes;
            // The 1000L literal makes the product a long, so a call duration of 12 gives 12000
            // without risk of int overflow on long calls.
            statsInfo.totalTimeOfUploading = stats.callDuration * 1000L;
            // The casts to int drop any fractional part and wrap values that exceed the int range.
            statsInfo.currentUploadPacketSize = (int) stats.sentExpectedPkts;
            statsInfo.rtt = (int) stats.lastmileDelay;
            statsInfo.videoLostRate = (int) stats.rcvdLossRate;
            statsInfo.audioLostRate = (int) stats.rcvdLossRate;
            statsInfo.cpu = stats.cpuUsage;

            // The raw engine counters are copied unconverted into rtcStats, alongside the
            // converted values above.
            final AlivcLivePushStatsInfo.RtcStats rtcStats = new AlivcLivePushStatsInfo.RtcStats();
            statsInfo.rtcStats = rtcStats;

            rtcStats.availableSendKbitrate = stats.availableSendKbitrate;
            rtcStats.sentKbitrate = stats.sentKbitrate;
            rtcStats.rcvdKbitrate = stats.rcvdKbitrate;
            rtcStats.sentBytes = stats.sentBytes;
            rtcStats.rcvdBytes = stats.rcvdBytes;
            rtcStats.videoRcvdKbitrate = stats.videoRcvdKbitrate;
            rtcStats.videoSentKbitrate = stats.videoSentKbitrate;

            rtcStats.callDuration = stats.callDuration;

            rtcStats.sentLossRate = stats.sentLossRate;
            rtcStats.sentLossPkts = stats.sentLossPkts;
            rtcStats.sentExpectedPkts = stats.sentExpectedPkts;

            rtcStats.rcvdLossRate = stats.rcvdLossRate;
            rtcStats.rcvdLossPkts = stats.rcvdLossPkts;
            rtcStats.rcvdExpectedPkts = stats.rcvdExpectedPkts;

            rtcStats.lastMileDelay = stats.lastmileDelay;
        }

        // Encoder settings come from the push config, not from the engine, so they show what was
        // configured rather than what the encoder produced.
        if (mAlivcLivePushConfig != null) {
            statsInfo.videoEncodeMode = mAlivcLivePushConfig.getVideoEncodeMode();
            // Records the encode type as its enum ordinal, so the number depends on the
            // declaration order of that enum.
            statsInfo.videoEncodeParam = mAlivcLivePushConfig.getVideoEncodeType().ordinal();
            statsInfo.videoEncodingWidth = mAlivcLivePushConfig.getWidth();
            statsInfo.videoEncodingHeight = mAlivcLivePushConfig.getHeight();
            statsInfo.videoEncodingGopSize = mAlivcLivePushConfig.getVideoEncodeGop();
        }

        // Stored before dispatch, so the field already holds this snapshot while listeners are
        // running.
        mCurrentPushStatsInfo = statsInfo;

        // Unlike the other notifications here, this one passes DispatchMode.SUB explicitly.
        pushInfoCallbackHandler.notifyCallbacks(
                new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
                    @Override
                    public void accept(AlivcLivePushInfoListener listener) {
                        listener.onPushStatistics(mWeakAlivcLivePusher.get(), statsInfo);
                    }
                },
                CallbackDispatcher.DispatchMode.SUB
        );
    }

    @Override
    public void onPushStopped() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPushStopped");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPushStopped(mWeakAlivcLivePusher.get());
            }
        });

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            final StopPushSuccessReport.StopPushSuccessParams params = new StopPushSuccessReport.StopPushSuccessParams();
            // Only the stop report carries the push URL; getPushUrl is read when the stop callback
            // fires.
            params.url = getPushUrl();
            reporter.report(StopPushSuccessReport.category, StopPushSuccessReport.eventName, StopPushSuccessReport.buildParams(params));
        }
    }

    /**
     * Always returns null.
     */
    public String onPushURLAuthenticationOverdue() {
        return null;
    }

    /**
     * Notifies network listeners through onReconnectFail and then reports a reconnect-failed event
     * with empty parameters.
     */
    public void onReconnectError() {
        AlivcLog.e("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onReconnectFail");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onReconnectFail(mWeakAlivcLivePusher.get());
            }
        });

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            final ReconnectFailedReport.ReconnectFailedParams params = new ReconnectFailedReport.ReconnectFailedParams();
            reporter.report(ReconnectFailedReport.category, ReconnectFailedReport.eventName, ReconnectFailedReport.buildParams(params));
        }
    }

    /**
     * Network listeners hear about the reconnect attempt first, and the start event is reported
     * after them.
     */
    @Override
    public void onReconnectStart() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onReconnectStart");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onReconnectStart(mWeakAlivcLivePusher.get());
            }
        });

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            final ReconnectStartReport.ReconnectStartParams params = new ReconnectStartReport.ReconnectStartParams();
            reporter.report(ReconnectStartReport.category, ReconnectStartReport.eventName, ReconnectStartReport.buildParams(params));
        }
    }

    @Override
    public void onReconnectSuccess() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushNetwork] onReconnectSucceed");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onReconnectSucceed(mWeakAlivcLivePusher.get());
            }
        });

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            // Uses ReconnectSucceedEvent.topic where the other reports use category.
            final ReconnectSucceedEvent.Params params = new ReconnectSucceedEvent.Params();
            reporter.report(ReconnectSucceedEvent.topic, ReconnectSucceedEvent.eventName, ReconnectSucceedEvent.buildParams(params));
        }
    }

    @Override
    public void onRemoteUserAudioStreamState(final String userId, final boolean available) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onRemoteUserAudioStreamState: [" + userId + "][" + available + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onRemoteUserAudioStream(mWeakAlivcLivePusher.get(), userId, available);
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(final String userId, final boolean exist) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onRemoteUserEnterRoom:[" + userId + "][" + exist + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onRemoteUserEnterRoom(mWeakAlivcLivePusher.get(), userId, exist);
            }
        });
    }

    @Override
    public void onRemoteUserVideoStreamState(final String userId, final AlivcLivePlayVideoStreamType type, final boolean available) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onRemoteUserVideoStreamState: [" + userId + "][" + type + "][" + available + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onRemoteUserVideoStream(mWeakAlivcLivePusher.get(), userId, type, available);
            }
        });
    }

    /**
     * The failure reason is only used in the connect-fail branch; a null reason gives code -1 and
     * the message "rtc connection status failed, -1".
     */
    @Override
    public void onRtcConnectionStatusFailed(AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
        if (isPushSentFirstFrameEvent) {
            final int code = reason != null ? reason.getValue() : -1;
            onConnectFail(code, "rtc connection status failed, " + code);
        } else {
            // Before the first-frame flag is set, the reason is not passed on at all.
            onConnectionLost();
        }
    }

    @Override
    public void onScreenSharePublishStateChanged(
            final AlivcLivePublishState oldState, final AlivcLivePublishState newState
    ) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onScreenSharePublishStateChanged: [" + oldState + "->" + newState + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                // Unlike most callbacks here, publish-state listeners do not receive the pusher
                // reference, only the two states.
                listener.onScreenSharePublishStateChanged(oldState, newState);
            }
        });
    }

    /**
     * Only reports the timeout and passes null to buildParams; no listener is notified.
     */
    public void onSendDataTimeout() {
        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            reporter.report(SendDataTimeoutReport.category, SendDataTimeoutReport.eventName, SendDataTimeoutReport.buildParams(null));
        }
    }

    @Override
    public void onSystemError(final AlivcLivePushError error) {
        AlivcLog.e("AlivcRTCLivePusherImpl", "[CBK-PushError] onSystemError: [" + error + "]");
        // Error listeners are called before the error is reported, so a report problem cannot stop
        // them from being notified.
        pushErrorCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushErrorListener>() {
            @Override
            public void accept(AlivcLivePushErrorListener listener) {
                listener.onSystemError(mWeakAlivcLivePusher.get(), error);
            }
        });

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            final SystemErrorReport.SystemErrorParams params = new SystemErrorReport.SystemErrorParams();
            params.errorCode = error.getCode();
            params.errorMsg = error.getMsg();
            reporter.report(SystemErrorReport.category, SystemErrorReport.eventName, SystemErrorReport.buildParams(params));
        }
    }

    @Override
    public void onUpdateLiveMixTranscodingConfig(final boolean result, final String configId) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onSetLiveMixTranscodingConfig: [" + result + "][" + configId + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onSetLiveMixTranscodingConfig(mWeakAlivcLivePusher.get(), result, configId);
            }
        });
    }

    @Override
    public void onVideoPublishStateChanged(final AlivcLivePublishState oldState, final AlivcLivePublishState newState) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onVideoPublishStateChanged: [" + oldState + "->" + newState + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onVideoPublishStateChanged(oldState, newState);
            }
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] pause");
        if (mAlivcLivePushConfig != null && !TextUtils.isEmpty(mAlivcLivePushConfig.getPausePushImage())) {
            rtcEngineProxy.addPushImage(mAlivcLivePushConfig.getPausePushImage());
        }

        final LiveEventReporter reporter = mLiveEventReporter;
        if (reporter != null) {
            // The start time goes into a static field of PauseReport, so it is shared by all
            // pushers, and it is only recorded when a reporter is set.
            PauseReport.pauseStartTime = System.currentTimeMillis();
            final PauseReport.PauseParams params = new PauseReport.PauseParams();
            reporter.report(PauseReport.category, PauseReport.eventName, PauseReport.buildParams(params));
        }
    }

    @Override
    public int pauseAllAudioEffects() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] pauseAllAudioEffects");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.pauseAllAudioEffects();
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "pauseAllAudioEffects: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int pauseAudioEffect(int id) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] pauseAudioEffect: [" + id + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.pauseAudioEffect(id);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "pauseAudioEffect: [end][" + ret + "]");
        return ret;
    }

    @Override
    public void pauseBGM() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] pauseBGM");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return;
        }
        int ret = engine.pauseAudioAccompany();
        AlivcLog.i("AlivcRTCLivePusherImpl", "pauseBGM: [end][" + ret + "]");
    }

    @Override
    public void pauseScreenCapture() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] pauseScreenCapture");
    }

    @Override
    public int playAudioEffect(int id, String name, AlivcLiveAudioEffectConfig config) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] playAudioEffect: [" + id + "][" + name + "][" + config + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.playAudioEffect(id, name, RtcEnumConverter.toRtcAudioEffectConfig(config));
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "playAudioEffect: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int preloadAudioEffect(int id, String name) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] preloadAudioEffect: [" + id + "][" + name + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.preloadAudioEffect(id, name);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "preloadAudioEffect: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int pushExternalAudioStream(int source, AlivcLivePushAudioFrame frame) {
        if (frame == null) {
            return -1;
        }

        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return -1;
        }

        // The source value is passed through unchanged, and only the frame is converted to the
        // engine's audio frame type.
        return engine.pushExternalAudioStreamRawData(source, RtcEnumConverter.toRtcAudioFrame(frame));
    }

}
