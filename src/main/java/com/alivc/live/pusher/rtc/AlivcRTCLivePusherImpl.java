/*
 * Implements the interactive-mode pusher on top of an RTC engine reached through the shared
 * RtcEngineProxy singleton, so the engine never appears in the public API. doInit stores the
 * config, attaches a configuration observer and an event reporter, checks the license, optionally
 * starts crash monitoring, and registers this object as the proxy's push listener before the
 * engine is set up. doDestroy undoes all of this: it stops detection, music, push and preview,
 * then releases the engine and resets every listener, flag and cached value. A texture observer
 * passes each 2D texture frame through registered custom filters and a lazily created watermark
 * manager, and per-push packet flags decide when the one-time first-frame callback fires.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveMuteLocalAudioMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.ResultReasonReport;
import com.alivc.live.biz.logreport.UnmuteReport;
import com.alivc.live.biz.logreport.MuteReport;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.manager.AlivcLiveCrashManager;
import com.alivc.live.biz.manager.AlivcLiveCrashManager.CrashListener;
import com.alivc.live.biz.manager.ConfigManager;
import com.alivc.live.biz.manager.ConfigManager.ConfigurationUpdate;
import com.alivc.live.biz.manager.ConfigManager.ConfigurationUpdateListener;
import com.alivc.live.biz.manager.LicenseManager;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.CallbackDispatcher.ListenerAction;
import com.alivc.live.biz.utils.CallbackDispatcher.ResultCallback;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushInstance;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyConfig;
import com.alivc.rtc.AliRtcEngine.AliRtcMuteLocalAudioMode;
import com.alivc.rtc.AliRtcEngine.AliRtcTextureObserver;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoFormat;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoObserver;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoSample;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoSourceType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.utils.AlivcLog;
import com.alivc.live.annotations.AlivcLiveAudioSource;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.biz.logreport.ChangeResolutionReport;
import com.alivc.live.biz.logreport.PauseReport;
import com.alivc.live.biz.logreport.PlayBgmReport;
import com.alivc.live.biz.logreport.ResumePushEvent;
import com.alivc.live.biz.logreport.StartPushEvent;
import com.alivc.live.biz.logreport.StartPushRetryEvent;
import com.alivc.live.biz.utils.BitmapUtils;
import com.alivc.live.biz.utils.ThreadUtil;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcLiveAudioFrameObserverConfig;
import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLivePushExternalAudioStreamConfig;
import com.alivc.live.pusher.AlivcPreviewRotationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import java.util.Map;
import com.alivc.live.annotations.AlivcLiveVideoCodecManufacturer;
import com.alivc.live.biz.utils.NativeBufferUtils;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePushVideoConfig;
import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLivePushKickedOutType;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.biz.logreport.ConnectionLostEvent;
import com.alivc.live.biz.logreport.ErrorEvent;
import com.alivc.live.biz.logreport.NetworkPoorReport;
import com.alivc.live.biz.logreport.NetworkRecoveryReport;
import com.alivc.live.biz.logreport.OnPauseReport;
import com.alivc.live.biz.logreport.OnRestartReport;
import com.alivc.live.biz.logreport.OnResumeReport;
import com.alivc.live.biz.logreport.StartPushFailedReport;
import com.alivc.live.biz.logreport.TaskStatusReport;
import com.alivc.live.pusher.AlivcLiveNetworkQualityProbeResult;
import com.alivc.live.biz.logreport.SendDataTimeoutReport;
import com.alivc.live.biz.logreport.StartPushSuccessReport;
import com.alivc.live.biz.logreport.StopPushSuccessReport;
import com.alivc.live.biz.logreport.SystemErrorReport;
import com.alivc.live.biz.logreport.ReconnectFailedReport;
import com.alivc.live.biz.logreport.ReconnectStartReport;
import com.alivc.live.biz.logreport.ReconnectSucceedEvent;
import com.alivc.live.biz.utils.DeviceUtils;
import com.alivc.live.pusher.AlivcLiveAudioEffectConfig;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.annotations.AlivcLiveAudioEffectBeautifyMode;
import com.alivc.live.annotations.AlivcLiveAudioEffectEqualizationBandFrequency;
import com.alivc.live.annotations.AlivcLiveAudioEffectReverbParamType;
import com.alivc.live.annotations.AlivcLiveAudioProfileQualityMode;
import com.alivc.live.biz.logreport.SetBgmEarsBackReport;
import com.alivc.live.biz.logreport.SetBgmLoopReport;
import com.alivc.live.biz.logreport.ReconnectReport;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePusherRawDataSample;
import java.nio.charset.StandardCharsets;
import com.alivc.component.custom.AlivcLivePushCustomAudioFilter;
import com.alivc.live.annotations.AlivcLiveChannelProfile;
import com.alivc.live.biz.logreport.SetFlashReport;
import com.alivc.live.pusher.AlivcLivePushAudioFrameListener;
import com.alivc.live.pusher.AlivcLivePushRenderContext;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import android.view.SurfaceView;
import com.alivc.live.biz.logreport.StartPreviewReport;
import com.alivc.live.biz.logreport.StopPreviewReport;
import com.alivc.live.biz.logreport.StopPushReport;
import com.alivc.live.biz.logreport.SwitchCameraReport;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveNetworkQualityProbeConfig;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;

/**
 * RTC 推流器实现层。
 *
 * 对外屏蔽 {@link AliRtcEngine}。
 */
@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {

    public static final String TAG = "AlivcRTCLivePusherImpl";
    private static final int MAX_SEI_STR_LENGTH = 4000;
    private static final int MIN_VIDEO_BITRATE_THRESHOLD_KBPS = 100;
    private static final int MAX_VIDEO_BITRATE_THRESHOLD_KBPS = 5000;

    /**
     * Fair lock: passing true grants it to waiting threads in arrival order. The private helpers
     * below never acquire it themselves, so any serialisation has to happen in their callers.
     */
    private final ReentrantLock mCallMethodLock = new ReentrantLock(true);

    /**
     * Volatile so that a thread which does not hold the call lock still sees the latest init
     * state.
     */
    private volatile boolean isInitialized = false;

    private Context mContext = null;

    private FrameLayout mPreviewContainer = null;
    private AliRtcVideoCanvas mVideoCanvas = null;

    /**
     * The same proxy instance backs every pusher, so the way it is torn down in doDestroy decides
     * whether the engine outlives this object.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    /**
     * Weak so this implementation does not keep the public pusher alive; get() can return null
     * once it is collected, and that null is what listeners then receive.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;

    private AlivcLiveCrashManager mCrashManager = null;

    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushErrorListener> pushErrorCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<com.alivc.live.pusher.AlivcLivePushBGMListener> pushBGMCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<com.alivc.component.custom.AlivcLivePushCustomDetect> customDetectCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<com.alivc.component.custom.AlivcLivePushCustomFilter> customFilterCallbackHandler = new CallbackDispatcher<>();

    /**
     * Reset to false in doDestroy so that a later init starts with no texture callback recorded.
     */
    private boolean mIsVideoTextureCallbackRegistered = false;

    private boolean mIsCameraFront = false;

    private AliRtcAudioAccompanyConfig mAudioAccompanyConfig = null;

    private String mCurrentBGMPathUrl = null;

    private int mCurrentTargetBitrate = 0;
    private int mCurrentMinBitrate = 0;

    /**
     * Together with the two packet flags below, these gate the single onFirstFramePushed callback;
     * all three are cleared in doDestroy.
     */
    private boolean isPushSentFirstFrameEvent = false;
    private boolean isPushSentAudioPacket = false;
    private boolean isPushSentVideoPacket = false;

    /**
     * Volatile, like the detection flag below, because these are read outside the call lock.
     */
    private volatile boolean mExternMainStream = false;
    private volatile boolean mIsNetworkLastMileDetecting = false;

    private AlivcLivePushStatsInfo mCurrentPushStatsInfo = null;

    private LiveEventReporter mLiveEventReporter = null;

    private volatile AlivcRTCWatermarkManager mWatermarkManager = null;

    /**
     * Forwards runtime configuration changes to the engine's static log settings; a null update, a
     * null level or an empty directory leaves the engine unchanged.
     */
    private final ConfigurationUpdateListener mOnConfigurationUpdateObserver = new ConfigurationUpdateListener() {
        @Override
        public void onConfigurationCleared(final ConfigurationUpdate update) {
        }

        @Override
        public void onLogLevelChanged(final ConfigurationUpdate update) {
            if (update != null && update.logLevel != null) {
                AliRtcEngine.setLogLevel(RtcEnumConverter.toRtcLogLevel(update.logLevel));
            }
        }

        @Override
        public void onLogDirChanged(final ConfigurationUpdate update) {
            if (update != null && !TextUtils.isEmpty(update.logDir)) {
                AliRtcEngine.setLogDirPath(update.logDir);
            }
        }
    };

    /**
     * Ties custom detect/filter listeners and the watermark manager to the engine's texture
     * lifecycle: create, then per-frame update, then destroy.
     */
    private final AliRtcTextureObserver mAliRtcTextureObserver = new AliRtcTextureObserver() {
        @Override
        public void onTextureCreate(long currentContext) {
            AlivcLog.i(TAG, "onTextureCreate");

            // Detect listeners are told before filter listeners, and the same order is kept on
            // destroy.
            AlivcLog.i(TAG, "[CBK-CustomDetect] customDetectCreate");
            customDetectCallbackHandler.notifyCallbacks(new ListenerAction<AlivcLivePushCustomDetect>() {
                @Override
                public void accept(final AlivcLivePushCustomDetect listener) {
                    listener.customDetectCreate();
                }
            });

            AlivcLog.i(TAG, "[CBK-CustomFilter] customFilterCreate");
            customFilterCallbackHandler.notifyCallbacks(new ListenerAction<AlivcLivePushCustomFilter>() {
                @Override
                public void accept(final AlivcLivePushCustomFilter listener) {
                    listener.customFilterCreate();
                }
            });
        }

        @Override
        public void onTextureDestroy() {
            AlivcLog.i(TAG, "onTextureDestroy");

            AlivcLog.i(TAG, "[CBK-CustomDetect] customDetectDestroy");
            customDetectCallbackHandler.notifyCallbacks(new ListenerAction<AlivcLivePushCustomDetect>() {
                @Override
                public void accept(final AlivcLivePushCustomDetect listener) {
                    listener.customDetectDestroy();
                }
            });

            // Listeners are dropped right after being told to destroy, so each hears destroy once;
            // anything that needs the next texture context has to be registered again.
            customDetectCallbackHandler.clear();

            AlivcLog.i(TAG, "[CBK-CustomFilter] customFilterDestroy");
            customFilterCallbackHandler.notifyCallbacks(new ListenerAction<AlivcLivePushCustomFilter>() {
                @Override
                public void accept(final AlivcLivePushCustomFilter listener) {
                    listener.customFilterDestroy();
                }
            });


            customFilterCallbackHandler.clear();

            // Released along with the texture context; onTextureUpdate builds a new one on the
            // next frame that qualifies.
            if (mWatermarkManager != null) {
                mWatermarkManager.destroy();
                mWatermarkManager = null;
            }
        }

        @Override
        public int onTextureUpdate(final int textureId, final int width, final int height, AliRtcVideoSample sample) {
            // Frames are processed only when a sample exists, the id is neither 0 nor -1, and the
            // format is Texture2D; in every other case the incoming id is returned unchanged to
            // the engine.
            int effectTextureId = textureId;
            if (sample != null && effectTextureId != 0 && effectTextureId != -1 &&
                    sample.format == AliRtcVideoFormat.AliRtcVideoFormatTexture2D) {

                // The current id is passed as the fallback value, and each filter receives the
                // original textureId rather than an earlier filter's output. Example: input 5, a
                // filter returns 9, and the watermark manager then draws on 9 and returns the
                // texture the engine should use.
                effectTextureId = customFilterCallbackHandler.mapCallbacks(new ResultCallback<AlivcLivePushCustomFilter, Integer>() {
                    @Override
                    public Integer map(final AlivcLivePushCustomFilter listener) {
                        return listener.customFilterProcess(textureId, width, height, 0);
                    }
                }, effectTextureId);
                // Created lazily on the first qualifying frame, or by addWaterMark before it.
                if (null == mWatermarkManager) {
                    mWatermarkManager = new AlivcRTCWatermarkManager();
                }
                if (null != mWatermarkManager) {
                    effectTextureId = mWatermarkManager.processFrame(effectTextureId, width, height);
                }
            }

            return effectTextureId;
        }
    };

    /**
     * Every override only delegates to the base class, so the engine sees the default video
     * observer behaviour.
     */
    private final AliRtcVideoObserver mAliRtcVideoObserver = new AliRtcVideoObserver() {
        @Override
        public boolean onLocalVideoSample(final AliRtcVideoSourceType type, final AliRtcVideoSample sample) {
            return super.onLocalVideoSample(type, sample);
        }

        @Override
        public boolean onPreEncodeVideoSample(final AliRtcVideoSourceType type, final AliRtcVideoSample sample) {
            return super.onPreEncodeVideoSample(type, sample);
        }

        @Override
        public boolean onRemoteVideoSample(final String uid, final AliRtcVideoSourceType type, final AliRtcVideoSample sample) {
            return super.onRemoteVideoSample(uid, type, sample);
        }

        @Override
        public boolean onGetSmoothRenderingEnabled() {
            return super.onGetSmoothRenderingEnabled();
        }

        @Override
        public int onGetVideoAlignment() {
            return super.onGetVideoAlignment();
        }

        @Override
        public AliRtcVideoFormat onGetVideoFormatPreference() {
            return super.onGetVideoFormatPreference();
        }

        @Override
        public boolean onGetIfUserFetchObserverData() {
            return super.onGetIfUserFetchObserverData();
        }

        @Override
        public boolean onGetObserverDataMirrorApplied() {
            return super.onGetObserverDataMirrorApplied();
        }

        @Override
        public int onGetObservedFramePosition() {
            return super.onGetObservedFramePosition();
        }
    };

    public AlivcRTCLivePusherImpl() {
    }

    /**
     * Returns null, after logging, when the proxy has not set up an engine yet; every caller
     * checks for that and bails out.
     */
    private AliRtcEngine getAliRtcEngineInstance() {
        final AliRtcEngine engine = rtcEngineProxy.getEngine();
        if (engine == null) {
            AlivcLog.e(TAG, "Illegal State, you should init first");
        }

        return engine;
    }

    /**
     * Returns -1 when the push has no audio or no engine exists; otherwise it returns the engine's
     * own result unchanged.
     */
    private int changeLocalDualAudioStreamState(final boolean enable) {
        if (!isPushHasAudio()) {
            return -1;
        }

        final AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return -1;
        }

        AlivcLog.i(TAG, "publishLocalDualAudioStream: [" + enable + "]");
        return engine.publishLocalDualAudioStream(enable);
    }

    /**
     * Fires the first-frame callback at most once per push, and only while pushing. A normal push
     * needs both an audio and a video packet, while an audio-only or video-only config needs just
     * its own kind. Example: audio-only config with isPushSentAudioPacket true and no video packet
     * sent still fires.
     */
    private void checkFirstFrameSent() {
        if (!isPushing() || isPushSentFirstFrameEvent) {
            return;
        }

        if (!(isPushSentAudioPacket && isPushSentVideoPacket) &&
                !(mAlivcLivePushConfig != null && mAlivcLivePushConfig.isAudioOnly() && isPushSentAudioPacket) &&
                !(mAlivcLivePushConfig != null && mAlivcLivePushConfig.isVideoOnly() && isPushSentVideoPacket)) {
            return;
        }

        // Set before notifying, so a repeated check made during the callback returns early.
        isPushSentFirstFrameEvent = true;
        AlivcLog.i(TAG, "[CBK-PushInfo] onFirstFramePushed");
        pushInfoCallbackHandler.notifyCallbacks(new ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(final AlivcLivePushInfoListener listener) {
                listener.onFirstFramePushed(mWeakAlivcLivePusher.get());
            }
        });
    }

    /**
     * The fields are cleared before the engine lookup, so local view state is reset even when no
     * engine exists.
     */
    private void cleanPreviewView() {
        AlivcLog.i(TAG, "[UI] cleanPreviewView: [" + mPreviewContainer + "][" + mVideoCanvas + "]");
        /**
         * 清空预览之前，把mPreviewContainer中上次的view清掉
         */
        RtcEnumConverter.removeViewFromLayout(mPreviewContainer, mVideoCanvas);
        mPreviewContainer = null;
        mVideoCanvas = null;

        final AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return;
        }

        // A null canvas detaches the camera track's local preview from the engine.
        engine.setLocalViewConfig(null, AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    /**
     * Registers the texture callback first so frames start flowing to the watermark path; the
     * manager is made here when no frame has made it yet, and draws from the next frame on.
     */
    private void doAddWaterMark(final Bitmap bitmap, final float x, final float y, final float width) {
        registerVideoTextureCallback(true);

        if (mWatermarkManager == null) {
            mWatermarkManager = new AlivcRTCWatermarkManager();
        }
        mWatermarkManager.addWatermark(bitmap, x, y, width);
    }

    /**
     * Order matters here: frame callbacks are unhooked and detection, music, push and preview are
     * stopped while the engine still exists, and only then is the engine released.
     */
    private void doDestroy() throws IllegalStateException {
        registerVideoTextureCallback(false);

        stopLastMileDetect();

        stopBGMAsync();

        stopPush();

        stopPreview();

        // With RTS enabled for interactive mode the proxy is asked to destroy only if needed, so a
        // shared engine can survive; otherwise it is always destroyed.
        if (mAlivcLivePushConfig != null && mAlivcLivePushConfig.isEnableRTSForInteractiveMode()) {
            rtcEngineProxy.destroyIfNeeded(true);
        } else {
            rtcEngineProxy.destroy();
        }
        // The push listener is detached only after the engine teardown, so callbacks raised while
        // stopping can still reach this object.
        rtcEngineProxy.setPushListener(null);

        mContext = null;

        mPreviewContainer = null;

        mVideoCanvas = null;

        mAlivcLivePushConfig = null;

        if (mCrashManager != null) {
            mCrashManager.stop();
            mCrashManager = null;
        }

        if (mWeakAlivcLivePusher != null) {
            mWeakAlivcLivePusher.clear();
            mWeakAlivcLivePusher = null;
        }

        // All listener collections are emptied, so a later init starts with no listeners left over
        // from before.
        pushInfoCallbackHandler.clear();
        pushErrorCallbackHandler.clear();
        pushNetworkCallbackHandler.clear();
        pushBGMCallbackHandler.clear();
        customDetectCallbackHandler.clear();
        customFilterCallbackHandler.clear();

        mIsVideoTextureCallbackRegistered = false;

        mIsCameraFront = false;

        mAudioAccompanyConfig = null;
        mCurrentBGMPathUrl = null;

        mCurrentTargetBitrate = 0;
        mCurrentMinBitrate = 0;

        isPushSentFirstFrameEvent = false;
        isPushSentAudioPacket = false;
        isPushSentVideoPacket = false;

        mCurrentPushStatsInfo = null;

        mExternMainStream = false;

        if (mLiveEventReporter != null) {
            mLiveEventReporter.release();
            mLiveEventReporter = null;
        }

        if (null != mWatermarkManager) {
            mWatermarkManager.destroy();
            mWatermarkManager = null;
        }

        // Detached last, so configuration updates stop reaching the log observer only after
        // everything else is released.
        ConfigManager.setObserver(AlivcLiveMode.AlivcLiveInteractiveMode, null);

        AlivcLog.i(TAG, "destroy: [over] ^_^");
    }

    /**
     * The context and config must be stored first, because the event reporter that follows reads
     * both from this object.
     */
    private void doInit(final Context context, AlivcLivePushConfig config) throws IllegalArgumentException, IllegalStateException {
        mContext = context;

        mAlivcLivePushConfig = config;

        ConfigManager.setObserver(AlivcLiveMode.AlivcLiveInteractiveMode, mOnConfigurationUpdateObserver);

        mLiveEventReporter = new LiveEventReporter(mContext, LiveEventReporter.ReportScene.SCENE_PUSH);

        mLiveEventReporter.setPushInfo(this, config);

        // An unregistered license aborts init with IllegalStateException, before any crash
        // monitoring or engine setup has started.
        if (!LicenseManager.isVerified()) {
            final String message = "License not registered! Get HELP from https://help.aliyun.com/zh/live/developer-reference/integrate-a-push-sdk-license";
            AlivcLog.e(TAG, message);
            throw new IllegalStateException(message);
        }

        // Any available license result is reported, whether or not it is a success.
        final LicenseManager.LicenseDetails result = LicenseManager.getLicenseResult();
        if (result != null) {
            final ResultReasonReport.ResultReasonParams params = new ResultReasonReport.ResultReasonParams();
            params.result = result.code;
            params.reason = result.message;
            params.key = result.detail;
            mLiveEventReporter.report(ResultReasonReport.category, "license", ResultReasonReport.buildParams(params));
        }

        // A failed verification is only logged; unlike the registration check above, init
        // continues.
        if (!LicenseManager.verifyLicense()) {
            AlivcLog.e(TAG, "License not verified! Get HELP from https://help.aliyun.com/zh/live/developer-reference/integrate-a-push-sdk-license");
        }

        // Crash monitoring starts only when the config asks for a monitor level other than NONE
        // and no manager is already running; crashes are forwarded as reporter events while a
        // reporter exists.
        if (mCrashManager == null && config != null && config.getMonitorLevel() != AlivcLivePushMonitorLevel.NONE) {
            mCrashManager = new AlivcLiveCrashManager();
            mCrashManager.start(AlivcLiveMode.AlivcLiveInteractiveMode.getName(), new CrashListener() {
                @Override
                public void onCrash(final AlivcLivePushConstants.LogTopic name, final String info, final HashMap<String, String> params) {
                    if (null != mLiveEventReporter) {
                        mLiveEventReporter.report(name, info, params);
                    }
                }
            });
        }

        setDefaultValues();

        // The listener is added before engine setup so callbacks raised during setup already reach
        // this object.
        rtcEngineProxy.setPushListener(this);
        rtcEngineProxy.setupEngineWithConfig(context, config);

        AlivcLog.i(TAG, "initWithConfig: " + config);
        AlivcLog.i(TAG, AlivcLivePushInstance.getSdkBuildInfo());
        AlivcLog.i(TAG, AlivcLivePushInstance.getSdkContextInfo());
    }

    /**
     * Does nothing, and reports nothing, when the push has no audio or no engine exists.
     */
    private void innerSetMute(final boolean mute, final AlivcLiveMuteLocalAudioMode mode) {
        if (!isPushHasAudio()) {
            return;
        }

        final AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return;
        }

        final AliRtcMuteLocalAudioMode rtcMode = RtcEnumConverter.toRtcMuteLocalAudioMode(mode);
        // muteLocalMic runs exactly once, inside the log message; its return code is only logged
        // and never affects the report that follows.
        AlivcLog.i(TAG, "setMute: [end][" + engine.muteLocalMic(mute, rtcMode) + "][" + mute + "][" + rtcMode.getValue() + "]");

        // The mute or unmute event is reported whatever code the engine returned.
        if (mLiveEventReporter != null) {
            final AlivcLivePushConstants.LogTopic category;
            final String description;
            if (mute) {
                category = MuteReport.category;
                description = MuteReport.eventName;
            } else {
                category = UnmuteReport.category;
                description = UnmuteReport.eventName;
            }
            mLiveEventReporter.report(category, description, null);
        }
    }


    /**
     * Returns -1 without touching the engine when the config is missing, is video-only, or no
     * engine exists; otherwise returns startAudioAccompany's result.
     */
    private int innerStartBGM(final String pathOrUrl, final AlivcLiveBGMConfig bgmConfig) {
        if (!isPushHasAudio())
            return -1;

        final AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return -1;
        AlivcLiveBGMConfig config = bgmConfig;
        // With no config given, the defaults play the track once from 0 ms, mix it with the mic
        // and publish it, and keep the engine's current publish and playout volumes.
        if (config == null) {
            config = new AlivcLiveBGMConfig();
            config.onlyLocalPlay = false;
            config.replaceMic = false;
            config.loopCycles = 1;
            config.startPosMs = 0;
            config.publishVolume = engine.getAudioAccompanyPublishVolume();
            config.playoutVolume = engine.getAudioAccompanyPlayoutVolume();
        }
        final AliRtcEngine.AliRtcAudioAccompanyConfig accompanyConfig = new AliRtcEngine.AliRtcAudioAccompanyConfig();
        accompanyConfig.onlyLocalPlay = config.onlyLocalPlay;
        accompanyConfig.replaceMic = config.replaceMic;
        accompanyConfig.loopCycles = config.loopCycles;
        accompanyConfig.startPosMs = config.startPosMs;
        accompanyConfig.publishVolume = config.publishVolume;
        accompanyConfig.playoutVolume = config.playoutVolume;

        // The accompany config and path are stored before the engine call, so they are recorded
        // even when ret reports a failure.
        mAudioAccompanyConfig = accompanyConfig;
        mCurrentBGMPathUrl = pathOrUrl;
        int ret = engine.startAudioAccompany(pathOrUrl, accompanyConfig);
        AlivcLog.i(TAG, "startBGMAsync: [end][" + ret + "]");
        if (mLiveEventReporter != null) {
            PlayBgmReport.PlayBgmParams bgmParams = new PlayBgmReport.PlayBgmParams();
            bgmParams.enabled = true;
            // Reports the caller's config as passed, so it is null when the defaults above were
            // used.
            bgmParams.bgmConfig = bgmConfig;
            Map<String, String> playBgmParams = PlayBgmReport.buildParams(bgmParams);
            mLiveEventReporter.report(PlayBgmReport.category, PlayBgmReport.eventName, playBgmParams);
        }
        return ret;
    }

    private boolean isExternStreamPush() {
        return mAlivcLivePushConfig != null && mAlivcLivePushConfig.isExternMainStream();
    }

    private boolean isPushHasAudio() {
        return mAlivcLivePushConfig != null && !mAlivcLivePushConfig.isVideoOnly();
    }

    private boolean isPushHasVideo() {
        return mAlivcLivePushConfig != null && !mAlivcLivePushConfig.isAudioOnly();
    }

    /**
     * Idempotent: when the flag already equals the requested state nothing happens, so asking to
     * register twice registers the observer only once. The flag changes only when an engine
     * exists, so a call made without an engine can be repeated later.
     */
    private void registerVideoTextureCallback(boolean register) {
        if (mIsVideoTextureCallbackRegistered == register)
            return;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return;
        AlivcLog.i(TAG, "registerVideoTextureCallback: [" + mIsVideoTextureCallbackRegistered
                + "->" + register + "]");
        mIsVideoTextureCallbackRegistered = register;
        if (register)
            engine.registerLocalVideoTextureObserver(mAliRtcTextureObserver);
        else
            engine.unRegisterLocalVideoTextureObserver();
    }

    /**
     * PauseReport.pauseStartTime is read as a start time in milliseconds: a nonzero value V gives
     * costTime = now − V, and 0 gives 0. It is reset to 0 after reporting, so a second resume
     * without a new pause reports 0; with no reporter it is left unchanged.
     */
    private void reportResumeEvent(boolean isSync) {
        if (mLiveEventReporter != null) {
            ResumePushEvent.Builder builder = new ResumePushEvent.Builder();
            builder.sync = isSync;
            builder.costTime = PauseReport.pauseStartTime == 0L ?
                    0L : System.currentTimeMillis() - PauseReport.pauseStartTime;
            mLiveEventReporter.report(
                    ResumePushEvent.topic,
                    ResumePushEvent.eventName,
                    ResumePushEvent.buildParams(builder)
            );
            PauseReport.pauseStartTime = 0L;
        }
    }

    /**
     * Builds one parameter set from the push config and sends it under the retry topic or the
     * first-attempt topic; nothing is reported without both a reporter and a config.
     */
    private void reportStartPushEvent(boolean isRetry, boolean success) {
        if (mLiveEventReporter == null || mAlivcLivePushConfig == null) {
            return;
        }

        StartPushEvent.Builder builder = new StartPushEvent.Builder();
        builder.success = success;
        builder.resolution = mAlivcLivePushConfig.getResolution().toString().substring(11);
        // A channel count of 1 maps to "single"; any other value maps to "dual".
        builder.audioChannels = mAlivcLivePushConfig.getAudioChannels() == 1 ? "single" : "dual";
        builder.audioOnly = mAlivcLivePushConfig.isAudioOnly();
        builder.videoOnly = mAlivcLivePushConfig.isVideoOnly();
        builder.hardEncode = mAlivcLivePushConfig.getVideoEncodeMode()
                .equals(AlivcEncodeModeEnum.Encode_MODE_HARD);
        builder.pushMirror = mAlivcLivePushConfig.isPushMirror();
        builder.fps = mAlivcLivePushConfig.getFps();
        builder.initialVideoBitrate = mAlivcLivePushConfig.getInitialVideoBitrate();
        builder.targetVideoBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
        builder.minVideoBitrate = mAlivcLivePushConfig.getMinVideoBitrate();
        builder.audioSampleRate = mAlivcLivePushConfig.getAudioSampleRate().getAudioSampleRate();
        builder.previewOrientation = mAlivcLivePushConfig.getPreviewOrientation();
        builder.cameraType = mAlivcLivePushConfig.getCameraType();
        builder.flash = mAlivcLivePushConfig.isFlash();
        builder.connectRetryCount = mAlivcLivePushConfig.getConnectRetryCount();
        builder.connectRetryInterval = mAlivcLivePushConfig.getConnectRetryInterval();
        builder.previewMirror = mAlivcLivePushConfig.isPreviewMirror();
        builder.videoEncodeGop = mAlivcLivePushConfig.getVideoEncodeGop();
        // Integer arithmetic: 5 retries × 1000 ms gives 5, and 3 × 300 ms = 900 gives 0 because
        // the division truncates.
        builder.connectRetryTime = mAlivcLivePushConfig.getConnectRetryCount() *
                mAlivcLivePushConfig.getConnectRetryInterval() / 1000;
        if (isRetry) {
            mLiveEventReporter.report(StartPushRetryEvent.topic,
                    StartPushRetryEvent.eventName,
                    StartPushRetryEvent.buildParams(builder));
        } else {
            mLiveEventReporter.report(StartPushEvent.topic,
                    StartPushEvent.eventName,
                    StartPushEvent.buildParams(builder));
        }
    }

    /**
     * The proxy is stopped before it is started again with the URL from getPushUrl; unlike
     * startPushInternal, the URL is not validated here.
     */
    private void restartPushInternal() {
        rtcEngineProxy.stopPush();
        rtcEngineProxy.startPush(getPushUrl());
    }

    /**
     * Returns -1 in video-only mode or with no engine. Enabling returns the engine's result;
     * disabling always returns 0 because stopIntelligentDenoise's result is not kept.
     */
    private int setAudioDenoiseInternal(boolean enableNS) {
        if (!isPushHasAudio()) {
            AlivcLog.e(TAG, "Audio denoise can not be used on the video only mode!");
            return -1;
        }
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return -1;
        int ret = 0;
        if (enableNS)
            ret = engine.startIntelligentDenoise();
        else
            engine.stopIntelligentDenoise();
        AlivcLog.i(TAG, "setAudioDenoiseInternal: [end][" + ret + "][" + enableNS + "]");
        return ret;
    }

    /**
     * Does nothing without a config, so the bitrates and camera flag keep their previous values in
     * that case.
     */
    private void setDefaultValues() {
        if (mAlivcLivePushConfig == null)
            return;

        // A camera type of 1 is treated as front-facing; mIsCameraFront later picks the preview
        // mirror mode in updatePreviewView.
        mIsCameraFront = mAlivcLivePushConfig.getCameraType() == 1;
        mCurrentTargetBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
        mCurrentMinBitrate = mAlivcLivePushConfig.getMinVideoBitrate();

        this.pushInfoCallbackHandler.setThreadMode(CallbackDispatcher.DispatchMode.MAIN); // default main
        this.pushErrorCallbackHandler.setThreadMode(CallbackDispatcher.DispatchMode.MAIN); // default main
        this.pushNetworkCallbackHandler.setThreadMode(CallbackDispatcher.DispatchMode.MAIN); // default main
        this.pushBGMCallbackHandler.setThreadMode(CallbackDispatcher.DispatchMode.MAIN); // default main
    }

    /**
     * The checks run in a fixed order. An active network detection returns silently before the URL
     * is checked. An empty URL or one without the RTC prefix throws. A missing engine returns
     * silently without starting.
     */
    private void startPushInternal(final String url) throws IllegalArgumentException {
        if (mIsNetworkLastMileDetecting) {
            AlivcLog.e(TAG, "Network quality detection needs to be called before streaming, and it cannot be called after streaming.");
            return;
        }
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("push url is null or empty!");
        if (!url.startsWith(StreamProtocol.AlivcLiveStreamRtc.getPrefix())) {
            throw new IllegalArgumentException("push url with error prefix! Use prefix as: " + StreamProtocol.AlivcLiveStreamRtc.getPrefix());
        }
        if (getAliRtcEngineInstance() == null)
            return;

        rtcEngineProxy.startPush(url);
    }

    /**
     * View work is posted to the main thread, so the caller returns before the preview has
     * changed.
     */
    private void updatePreviewView(final Context context, final FrameLayout container,
                                   final boolean isAdd) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlivcLog.i(TAG, "[UI] updatePreviewView: [" + isAdd + "]");
                AliRtcEngine engine = getAliRtcEngineInstance();
                if (engine == null)
                    return;
                AlivcLivePushConfig config = mAlivcLivePushConfig;
                if (config == null) {
                    AlivcLog.e(TAG, "[UI] push config is null");
                    return;
                }

                // The previous preview is cleaned before anything else, so a null container
                // removes the preview without adding a new one.
                cleanPreviewView();
                if (container == null)
                    return;

                // Render, mirror and rotation modes come from the config; the mirror mode also
                // depends on whether the front camera is in use.
                final AliRtcEngine.AliRtcRenderMode renderMode = RtcEnumConverter.toRtcRenderModeFromPreview(config.getPreviewDisplayMode());
                final boolean isMirror = mAlivcLivePushConfig.isPreviewMirror();
                final AliRtcEngine.AliRtcRenderMirrorMode renderMirrorMode = RtcEnumConverter.toRtcRenderMirrorMode(mIsCameraFront,
                        isMirror);
                final AliRtcEngine.AliRtcRotationMode rotationMode = RtcEnumConverter.toRtcRotationModeFromPreview(
                        AlivcPreviewRotationEnum.fromValue(config.getPreviewRotation()));
                final AliRtcEngine.AliRtcVideoCanvas videoCanvas = rtcEngineProxy.createVideoCanvas(context,
                        isAdd, renderMode, renderMirrorMode, rotationMode);
                // On failure the fields are not updated, and the old preview has already been
                // cleaned.
                if (videoCanvas == null || videoCanvas.view == null) {
                    AlivcLog.e(TAG, "[UI] invalid video canvas, [" + videoCanvas + "]");
                    return;
                }
                mPreviewContainer = container;
                mVideoCanvas = videoCanvas;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                // The canvas view fills the container, and is bound to the camera track only after
                // it has been added to it.
                container.addView(videoCanvas.view, layoutParams);
                AlivcLog.i(TAG, "[UI][ADD][PUB]: [" + container + "][" + videoCanvas.view + "]");
                engine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            }
        });
    }

    @Override
    public int addDynamicsAddons(String addonPath, float x, float y, float width, float height) {
        return 0;
    }

    /**
     * Returns -1 for a null config, in video-only mode or with no engine; otherwise returns the
     * engine's result for the converted config.
     */
    @Override
    public int addExternalAudioStream(AlivcLivePushExternalAudioStreamConfig audioStreamConfig) {
        AlivcLog.i(TAG, "[API-Pusher] addExternalAudioStream: [" + audioStreamConfig + "]");
        if (audioStreamConfig == null)
            return -1;
        if (!isPushHasAudio())
            return -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return -1;
        int ret = engine.addExternalAudioStream(RtcEnumConverter.toRtcExternalAudioStreamConfig(audioStreamConfig));
        AlivcLog.i(TAG, "addExternalAudioStream: [end][" + ret + "]");
        return ret;
    }

    /**
     * Does nothing when there is no push config or the push is audio-only.
     */
    @Override
    public void addWaterMark(Bitmap bitmap, float x, float y, float width) {
        if (!isPushHasVideo())
            return;
        doAddWaterMark(bitmap, x, y, width);
    }

    @Override
    public void addWaterMark(String waterMarkPath, float x, float y, float width) {
        if (!isPushHasVideo())
            return;
        // The file is decoded into a bitmap first, then handled the same way as the Bitmap
        // overload.
        Bitmap bitmap = BitmapUtils.decodeFromPath(waterMarkPath);
        doAddWaterMark(bitmap, x, y, width);
    }

    /**
     * A request for the resolution already in use returns before anything is reported or sent.
     * With no config, realResolution stays null, so every non-null request proceeds.
     */
    @Override
    public void changeResolution(AlivcResolutionEnum resolution) {
        if (resolution == null) {
            AlivcLog.e(TAG, "Resolution can not be null!");
            return;
        }

        AlivcResolutionEnum realResolution = null;
        if (mAlivcLivePushConfig != null)
            realResolution = mAlivcLivePushConfig.getResolution();
        if (realResolution == resolution)
            return;
        AlivcLog.i(TAG, "[API-Pusher] changeResolution: [" + realResolution + "->" + resolution + "]");
        if (mLiveEventReporter != null) {
            ChangeResolutionReport.ChangeResolutionParams changeResolutionParams = new ChangeResolutionReport.ChangeResolutionParams();
            changeResolutionParams.lastResolution = mAlivcLivePushConfig != null ? mAlivcLivePushConfig.getResolution().toString().substring(11) : "";
            changeResolutionParams.currentResolution = resolution.toString().substring(11);
            mLiveEventReporter.report(ChangeResolutionReport.category,
                    ChangeResolutionReport.eventName,
                    ChangeResolutionReport.buildParams(changeResolutionParams));
        }

        // Initial, target and minimum bitrates are all taken from the interactive-mode table for
        // the new resolution.
        if (mAlivcLivePushConfig != null) {
            mAlivcLivePushConfig.setResolution(resolution);
            mAlivcLivePushConfig.setInitialVideoBitrate(AlivcResolutionEnum
                    .getInitBitrate(resolution, AlivcLiveMode.AlivcLiveInteractiveMode));
            mAlivcLivePushConfig.setTargetVideoBitrate(AlivcResolutionEnum
                    .getTargetBitrate(resolution, AlivcLiveMode.AlivcLiveInteractiveMode));
            mAlivcLivePushConfig.setMinVideoBitrate(AlivcResolutionEnum.
                    getMinBitrate(resolution, AlivcLiveMode.AlivcLiveInteractiveMode));
            // 清档位转换之后的码率
            mCurrentTargetBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
            mCurrentMinBitrate = mAlivcLivePushConfig.getMinVideoBitrate();
        }

        // The resolution is applied before the bitrates; with no config, the engine is sent the
        // bitrates stored before this call.
        rtcEngineProxy.changeVideoResolution(resolution);
        // 转换分辨率以后, 设置默认值
        rtcEngineProxy.setTargetVideoBitrate(mCurrentTargetBitrate);
        rtcEngineProxy.setMinVideoBitrate(mCurrentMinBitrate);
    }

    @Override
    public void destroy() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] destroy");
        if (!isInitialized) {
            AlivcLog.w(TAG, "already destroyed");
            return;
        }
        mCallMethodLock.lock();
        try {
            if (isInitialized) {
                doDestroy();
                isInitialized = false;
                AlivcLog.i(TAG, "destroy: [end]");
            }
        } finally {
            mCallMethodLock.unlock();
        }
    }

    /**
     * Unlike the other audio calls, this has no audio-mode check; it returns -1 only when no
     * engine is available, and otherwise returns the engine's result for the converted source and
     * config.
     */
    @Override
    public int enableAudioFrameObserver(boolean enable, AlivcLiveAudioSource audioSource,
                                        AlivcLiveAudioFrameObserverConfig audioObserverConfig) {
        AlivcLog.i(TAG, "[API-Pusher] enableAudioFrameObserver: [" + enable + "]["
                + audioSource + "][" + audioObserverConfig + "]");
        AliRtcEngine engine = getAliRtcEngineInstance();
        int ret = -1;
        if (engine != null) {
            ret = engine.enableAudioFrameObserver(
                    enable,
                    RtcEnumConverter.toRtcAudioSource(audioSource),
                    RtcEnumConverter.toRtcAudioFrameObserverConfig(audioObserverConfig));
        }
        AlivcLog.i(TAG, "enableAudioFrameObserver: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, int report_vad) {
        AlivcLog.i(TAG, String.format("[API-Pusher] enableAudioVolumeIndication: [%d][%d][%d]", interval, smooth, report_vad));

        // The do/while(false) lets a missing engine break straight to the shared end log, so the
        // caller gets -1.
        int ret = -1;
        do {
            final AliRtcEngine rtcEngine = getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            ret = rtcEngine.enableAudioVolumeIndication(interval, smooth, report_vad);
        } while (false);

        AlivcLog.i(TAG, "enableAudioVolumeIndication: [end][" + ret + "]");

        return ret;
    }

    @Override
    public int enableLocalCamera(boolean capture) {
        AlivcLog.i(TAG, String.format("[API-Pusher] enableLocalCamera: [%s]", capture));

        // Without video in the push, this returns -1 and the camera state is left untouched.
        if (!this.isPushHasVideo()) return -1;

        return RtcEngineProxy.getInstance().enableLocalVideo(capture);
    }

    @Override
    public int enableSEIVideoStream(boolean enable) {
        AlivcLog.i(TAG, String.format("[API-Pusher] enableSEIVideoStream: [%s]", enable));

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return -1;

        return rtcEngine.enableSEIVideoStream(enable);
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        AlivcLog.i(TAG, String.format("[API-Pusher] enableSpeakerphone: [%s]", enabled));

        final AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) return -1;

        int ret = rtcEngine.enableSpeakerphone(enabled);

        AlivcLog.i(TAG, "enableSpeakerphone: [end][" + ret + "]");

        return ret;
    }

    @Override
    public void focusCameraAtAdjustedPoint(float x, float y, boolean is_auto_focus) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] focusCameraAtAdjustedPoint: [" + x + ", " + y + "][" + is_auto_focus + "]");

        do {
            final AliRtcEngine rtcEngine = getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            rtcEngine.setCameraFocusPoint(x, y);
        } while (false);
    }

    @Override
    public int getAudioEffectPlayoutVolume(int effectId) {
        AlivcLog.i(TAG, String.format("[API-Pusher] getAudioEffectPlayoutVolume: [%d]", effectId));

        int ret = -1;
        do {
            final AliRtcEngine rtcEngine = getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            ret = rtcEngine.getAudioEffectPlayoutVolume(effectId);
        } while (false);

        AlivcLog.i(TAG, "getAudioEffectPlayoutVolume: [end][" + ret + "]");

        return ret;
    }

    @Override
    public int getAudioEffectPublishVolume(int effectId) {
        AlivcLog.i(TAG, String.format("[API-Pusher] getAudioEffectPublishVolume: [%d]", effectId));

        int ret = -1;
        do {
            final AliRtcEngine rtcEngine = getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            ret = rtcEngine.getAudioEffectPublishVolume(effectId);
        } while (false);

        AlivcLog.i(TAG, "getAudioEffectPublishVolume: [end][" + ret + "]");


        return ret;
    }

    @Override
    public int getBGMCurrentPosition() {
        // Both BGM queries return -1 when the push carries no audio or the engine is missing, so
        // -1 cannot be told apart from an engine error.
        if (!this.isPushHasAudio()) return -1;

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) return -1;

        return rtcEngine.getAudioAccompanyCurrentPosition();
    }

    @Override
    public int getBGMDuration() {
        if (!this.isPushHasAudio()) return -1;

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) return -1;

        return rtcEngine.getAudioAccompanyDuration();
    }

    @Override
    public AlivcLiveVideoCodecManufacturer getCurrentEncoderManufacturer(boolean isCamera) {
        AlivcLiveVideoCodecManufacturer ret = AlivcLiveVideoCodecManufacturer.UNKNOWN;
        do {
            AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            // isCamera picks the camera or screen stream type, which is converted to an RTC track,
            // queried, and mapped back to the live enum; UNKNOWN remains when there is no engine.
            ret = RtcEnumConverter.toLiveVideoCodecManufacturer(
                rtcEngine.getCurrentEncoderManufacturer(
                    RtcEnumConverter.toRtcVideoTrack(
                            isCamera ? AlivcLivePlayVideoStreamType.STREAM_CAMERA : AlivcLivePlayVideoStreamType.STREAM_SCREEN
                    )
                )
            );
        } while (false);

        AlivcLog.i(TAG, String.format("[API-Pusher] getCurrentEncoderManufacturer: [%s][%s]", isCamera, ret));

        return ret;
    }

    @Override
    public int getCurrentExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentExposure");

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        // Without an engine the exposure getters report 0, so callers see min, max and current all
        // as 0.
        if (rtcEngine == null) return 0;

        // The (int) cast drops any fractional part the engine reports.
        return (int)rtcEngine.GetCurrentExposure();
    }

    @Override
    public AlivcLivePushStats getCurrentStatus() {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentStatus");

        // Always returns null, even when an engine is present.
        return null;
    }

    @Override
    public int getCurrentZoom() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentZoom");

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        // Without an engine, zoom reads as 1, the neutral factor; getMaxZoom uses the same
        // fallback. A fractional factor is truncated, so 2.5 reports as 2.
        if (rtcEngine == null) return 1;

        return (int)rtcEngine.GetCurrentZoom();
    }

    @Override
    public AlivcLivePushError getLastError() {
        // Logs an error but still returns the success code, so callers cannot detect failure
        // through this method.
        AlivcLog.e(TAG, "[API-Pusher] getLastError failed! In basic mode, this API is not supported!");
        return AlivcLivePushError.ALIVC_COMMON_RETURN_SUCCESS;
    }

    @Override
    public AlivcLivePushStatsInfo getLivePushStatsInfo() throws IllegalStateException {
        // Returns whatever the field holds, which is null until something assigns it.
        return mCurrentPushStatsInfo;
    }

    @Override
    public String getLiveTraceId() {
        return "";
    }

    @Override
    public int getMaxZoom() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] getMaxZoom");

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return 1;

        return (int)rtcEngine.GetCameraMaxZoomFactor();
    }

    @Override
    public String getParameter(String name) {
        String ret = null;
        do {
            AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            ret = rtcEngine.getParameter(name);
        } while (false);

        AlivcLog.i(TAG, String.format("[API-Pusher] getParameter: [%s][%s]", name, ret));

        return ret;
    }

    @Override
    public String getPushUrl() {
        // Delegates to the proxy, so the URL reflects the proxy's state, not anything kept by this
        // instance.
        return rtcEngineProxy.getPushUrl();
    }

    @Override
    public int getSupportedMaxExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getSupportedMaxExposure");

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return 0;

        return (int)rtcEngine.GetMaxExposure();
    }

    @Override
    public int getSupportedMinExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getSupportedMinExposure");

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return 0;

        return (int)rtcEngine.GetMinExposure();
    }

    @Override
    public AlivcEncodeType getVideoCodecType() {
        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        // Returns null with no engine; any encoder format other than H265 is reported as H264.
        if (rtcEngine == null) return null;

        return rtcEngine.getVideoCodecType(AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder)
                                            == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265 ? AlivcEncodeType.Encode_TYPE_H265
                                                                                                    : AlivcEncodeType.Encode_TYPE_H264;
    }

    @Override
    public AlivcLivePushVideoConfig getVideoConfig() {
        AlivcLivePushVideoConfig ret = null;
        // null until init has stored a config.
        if (mAlivcLivePushConfig != null) {
            ret = mAlivcLivePushConfig.getVideoConfig();
        }

        AlivcLog.i(TAG, String.format("[API-Pusher] getVideoConfig: [%s]", ret));

        return ret;
    }

    @Override
    public void init(Context context, AlivcLivePushConfig config) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] init");

        // Unlocked fast path. The state is checked again under the lock because another thread may
        // finish init between this check and lock().
        if (isInitialized) {
            AlivcLog.w(TAG, "already initialized!");
            return;
        }

        mCallMethodLock.lock();
        try {
            if (isInitialized) return;

            // isInitialized is set only after doInit returns normally. If it throws, the flag
            // stays false and finally releases the lock, so a later init call can retry.
            doInit(context, config);

            isInitialized = true;

            AlivcLog.i(TAG, "init: [end]");
        } finally {
            mCallMethodLock.unlock();
        }
    }

    @Override
    public void inputStreamAudioData(byte[] data, int length, int sampleRate, int channel, long timestamp) {
        // External audio is accepted only when the push is in extern-stream mode and carries
        // audio; otherwise frames are silently dropped.
        if (!this.isExternStreamPush()) return;

        if (!this.isPushHasAudio()) return;

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return;

        // The first frame decides the external source format. If it arrives at 44100 Hz stereo,
        // the source is set to 44100/2, and later frames at 48000 Hz mono are still pushed without
        // reconfiguring.
        if (!mExternMainStream) {
            int ret = rtcEngine.setExternalAudioSource(true, sampleRate, channel);
            AlivcLog.i(TAG, String.format("inputStreamAudioData: [end][" +ret +"][%d][%d][%d]", length, sampleRate, channel));

            mExternMainStream = true;
        }

        // Only length bytes of data are described to the engine, together with the caller's
        // timestamp.
        rtcEngine.pushExternalAudioFrameRawData(data, length, timestamp);
    }

    @Override
    public void inputStreamAudioPtr(long indata, int size, int sampleRate, int channel, long timestamp) {
        // Copies the native buffer into a Java array, then takes the byte-array path, so the same
        // extern-mode and audio checks apply.
        byte[] input = NativeBufferUtils.toByteArray(indata);
        inputStreamAudioData(input, size, sampleRate, channel, timestamp);
    }

    @Override
    public void inputStreamVideoData(byte[] data, int width, int height, int stride, int size, long timestamp, int rotation) {
        if (!this.isPushHasVideo()) return;

        // The pixel format comes from the config's extern main image format, so video frames are
        // dropped until init has stored a config.
        if (mAlivcLivePushConfig == null) return;

        AliRtcEngine.AliRtcVideoFormat videoFormat = RtcEnumConverter.toRtcVideoFormat(mAlivcLivePushConfig.getAlivcExternMainImageFormat());
        // A config format with no RTC equivalent drops every frame.
        if (videoFormat == null) return;

        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return;

        AliRtcEngine.AliRtcRawDataFrame videoFrame = new AliRtcEngine.AliRtcRawDataFrame();
        videoFrame.format = videoFormat;
        videoFrame.width = width;
        videoFrame.height = height;
        videoFrame.rotation = rotation;
        // stride is not copied into the frame; the engine gets only width, height and size to
        // interpret data.
        videoFrame.videoFrameLength = size;
        videoFrame.frame = data;
        videoFrame.timestamp = timestamp;

        // External frames always go to the camera track, never the screen track.
        rtcEngine.pushExternalVideoFrame(videoFrame, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    @Override
    public void inputStreamVideoPtr(long indata, int width, int height, int stride, int size, long timestamp, int rotation) {
    }

    @Override
    public boolean isCameraSupportAutoFocus() {
        boolean ret = false;
        do {
            AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
            if (rtcEngine == null) break;

            // Auto-focus support is answered by the engine's face-mode auto-focus check.
            ret = rtcEngine.isCameraAutoFocusFaceModeSupported();
        } while (false);

        AlivcLog.i(TAG, "[API-Pusher] isCameraSupportAutoFocus: [end][" + ret + "]");

        return ret;
    }

    @Override
    public boolean isCameraSupportFlash() {
        // Reports true without asking the engine or the camera.
        return true;
    }

    @Override
    public boolean isNetworkPushing() throws IllegalStateException {
        // isNetworkPushing and isPushing both return the proxy's pushing flag, so they always
        // agree.
        return this.rtcEngineProxy.isPushing();
    }

    @Override
    public boolean isPushing() throws IllegalStateException {
        return this.rtcEngineProxy.isPushing();
    }

    @Override
    public boolean isSpeakerphoneOn() {
        AlivcLog.i(TAG, "[API-Pusher] isSpeakerphoneOn");
        AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return false;

        return rtcEngine.isSpeakerOn();
    }

    @Override
    public int muteLocalCamera(boolean muted) {
        AlivcLog.i(TAG, String.format("[API-Pusher] muteLocalCamera: [%s]", muted));

        if (!this.isPushHasVideo()) return -1;

        final AliRtcEngine rtcEngine = this.getAliRtcEngineInstance();
        if (rtcEngine == null) return -1;

        int ret = rtcEngine.muteLocalCamera(muted, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        AlivcLog.i(TAG, "muteLocalCamera: [end][" + ret + "]");

        return ret;
    }

    @Override
    public void onAudioPublishStateChanged(final AlivcLivePublishState oldState, final AlivcLivePublishState newState) {
        AlivcLog.i(TAG, String.format("[CBK-PushInfo] onAudioPublishStateChanged: [%s->%s]", oldState, newState));

        // Passes the old/new state pair unchanged to every registered info listener.
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onAudioPublishStateChanged(oldState, newState);
            }
        });
    }

    @Override
    public void onAuthInfoExpired() {
        AlivcLog.e(TAG, "[CBK-PushNetwork] onPushURLTokenExpired");

        // The engine's auth-expired event is reported to network listeners as a push-URL token
        // expiry, carrying the weakly held pusher.
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onPushURLTokenExpired(mWeakAlivcLivePusher.get());
            }
        });
    }

    @Override
    public void onAuthInfoWillExpire() {
        AlivcLog.e(TAG, "[CBK-PushNetwork] onPushURLTokenWillExpire");

        // Same mapping as above for the advance warning, reported as onPushURLTokenWillExpire.
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onPushURLTokenWillExpire(mWeakAlivcLivePusher.get());
            }
        });
    }

    @Override
    public void onBGMCompleted() {
        AlivcLog.i(TAG, "[CBK-PushBGM] onCompleted");

        // BGM completion goes only to BGM listeners, with no arguments.
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onCompleted();
            }
        });
    }

    /**
     * Reported through the BGM dispatcher and logged at error level, like the open failure below.
     */
    public void onBGMDownloadTimeout() {
        AlivcLog.e(TAG, "[CBK-PushBGM] onDownloadTimeout");

        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onDownloadTimeout();
            }
        });

    }

    @Override
    public void onBGMOpenFailed() {
        AlivcLog.e(TAG, "[CBK-PushBGM] onOpenFailed");

        // Listeners get no detail about why opening failed; the only trace is the error log line
        // above.
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onOpenFailed();
            }
        });
    }

    /**
     * The BGM state callbacks (paused, resumed, started, stopped) all follow one pattern. Each
     * logs, then hands a ListenerAction to the BGM dispatcher in its default mode, and none of
     * them reports an event.
     */
    @Override
    public void onBGMPaused() {
        AlivcLog.i(TAG, "[CBK-PushBGM] onPaused");
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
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
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onProgress(progress, duration);
            }
        }, CallbackDispatcher.DispatchMode.SUB);
    }

    @Override
    public void onBGMResumed() {
        AlivcLog.i(TAG, "[CBK-PushBGM] onResumed");
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onResumed();
            }
        });
    }

    @Override
    public void onBGMStarted() {
        AlivcLog.i(TAG, "[CBK-PushBGM] onBGMStarted");
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
            @Override
            public void accept(AlivcLivePushBGMListener listener) {
                listener.onStarted();
            }
        });
    }

    @Override
    public void onBGMStopped() {
        AlivcLog.i(TAG, "[CBK-PushBGM] onStopped");
        pushBGMCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushBGMListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onKickedOutByServer: [" + code + "]");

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

        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        AlivcLog.e(TAG, "[CBK-PushNetwork] onConnectFail");

        // Listeners are notified first and see only the pusher. errCode and errMsg go only into
        // the StartPushFailedReport below.
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushNetwork] onNetworkRecovery");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.e(TAG, "[CBK-PushNetwork] onConnectionLost");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.w(TAG, "[CBK-PushNetwork] onConnectionStatusChange: [" + status + "][" + reason + "]");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.i(TAG, "[Callback-PushInfo] onLocalDualAudioStreamPushState: [" + pushState + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        AlivcLog.e(TAG, "[CBK-PushError] onSDKError: [" + error + "]");
        pushErrorCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushErrorListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onFirstFramePreviewed");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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

        AlivcLog.i(TAG, "[CBK-PushNetwork] onLastMileDetectResultWithBandWidth: [" + type + "][" + probeResult + "]");

        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushNetwork] onLastMileDetectResultWithQuality: [" + networkQuality + "]");

        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onLocalRecordEvent: [" + event + "][" + message + "]");

        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        AlivcLog.w(TAG, "[CBK-PushNetwork] onNetworkPoor");
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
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
    public void onNetworkQualityChange(final AlivcLiveNetworkQuality upQuality, final AlivcLiveNetworkQuality downQuality) {
        AlivcLog.i(TAG, "[CBK-PushNetwork] onNetworkQualityChange: [" + upQuality + "][" + downQuality + "]");
        // Up and down quality go to the listener method onNetworkQualityChanged with no pusher
        // argument, and no report is made.
        pushNetworkCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushNetworkListener>() {
            @Override
            public void accept(AlivcLivePushNetworkListener listener) {
                listener.onNetworkQualityChanged(upQuality, downQuality);
            }
        });
    }


    @Override
    public void onPreviewStarted() {
        AlivcLog.i(TAG, "[CBK-PushInfo] onPreviewStarted");
        // Preview start is only logged and dispatched. Nothing is reported.
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onPreviewStarted(mWeakAlivcLivePusher.get());
            }
        });
    }

    @Override
    public void onPushPaused() {
        AlivcLog.i(TAG, "[CBK-PushInfo] onPushPaused");
        // Listeners are notified before the OnPauseReport is sent. onPushResumed and onPushRestart
        // follow the same order, each with its own report type.
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onPushRestarted");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onPushResumed");
        // Resume mirrors pause: listener dispatch first, then an empty OnResumeReport when a
        // reporter is set.
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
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

    @Override
    public void onPushStarted() {
        AlivcLog.i(TAG, "[CBK-PushInfo] onPushStarted");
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onPushStopped");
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
        AlivcLog.e(TAG, "[CBK-PushNetwork] onReconnectFail");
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
        AlivcLog.i(TAG, "[CBK-PushNetwork] onReconnectStart");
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
        AlivcLog.i(TAG, "[CBK-PushNetwork] onReconnectSucceed");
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onRemoteUserAudioStreamState: [" + userId + "][" + available + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onRemoteUserAudioStream(mWeakAlivcLivePusher.get(), userId, available);
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(final String userId, final boolean exist) {
        AlivcLog.i(TAG, "[CBK-PushInfo] onRemoteUserEnterRoom:[" + userId + "][" + exist + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onRemoteUserEnterRoom(mWeakAlivcLivePusher.get(), userId, exist);
            }
        });
    }

    @Override
    public void onRemoteUserVideoStreamState(final String userId, final AlivcLivePlayVideoStreamType type, final boolean available) {
        AlivcLog.i(TAG, "[CBK-PushInfo] onRemoteUserVideoStreamState: [" + userId + "][" + type + "][" + available + "]");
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
        if (!isPushSentFirstFrameEvent) {
            final int code = reason != null ? reason.getValue() : -1;
            onConnectFail(code, "rtc connection status failed, " + code);
        } else {
            // Once the first frame was pushed, the failure is a lost connection; the reason is not passed on.
            onConnectionLost();
        }
    }

    @Override
    public void onScreenSharePublishStateChanged(
            final AlivcLivePublishState oldState, final AlivcLivePublishState newState
    ) {
        AlivcLog.i(TAG, "[CBK-PushInfo] onScreenSharePublishStateChanged: [" + oldState + "->" + newState + "]");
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
        AlivcLog.e(TAG, "[CBK-PushError] onSystemError: [" + error + "]");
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
        AlivcLog.i(TAG, "[CBK-PushInfo] onSetLiveMixTranscodingConfig: [" + result + "][" + configId + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onSetLiveMixTranscodingConfig(mWeakAlivcLivePusher.get(), result, configId);
            }
        });
    }

    @Override
    public void onVideoPublishStateChanged(final AlivcLivePublishState oldState, final AlivcLivePublishState newState) {
        AlivcLog.i(TAG, "[CBK-PushInfo] onVideoPublishStateChanged: [" + oldState + "->" + newState + "]");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                listener.onVideoPublishStateChanged(oldState, newState);
            }
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pause");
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
        AlivcLog.i(TAG, "[API-Pusher] pauseAllAudioEffects");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.pauseAllAudioEffects();
        }
        AlivcLog.i(TAG, "pauseAllAudioEffects: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int pauseAudioEffect(int id) {
        AlivcLog.i(TAG, "[API-Pusher] pauseAudioEffect: [" + id + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.pauseAudioEffect(id);
        }
        AlivcLog.i(TAG, "pauseAudioEffect: [end][" + ret + "]");
        return ret;
    }

    @Override
    public void pauseBGM() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pauseBGM");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) {
            return;
        }
        int ret = engine.pauseAudioAccompany();
        AlivcLog.i(TAG, "pauseBGM: [end][" + ret + "]");
    }

    @Override
    public void pauseScreenCapture() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pauseScreenCapture");
    }

    @Override
    public int playAudioEffect(int id, String name, AlivcLiveAudioEffectConfig config) {
        AlivcLog.i(TAG, "[API-Pusher] playAudioEffect: [" + id + "][" + name + "][" + config + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.playAudioEffect(id, name, RtcEnumConverter.toRtcAudioEffectConfig(config));
        }
        AlivcLog.i(TAG, "playAudioEffect: [end][" + ret + "]");
        return ret;
    }

    @Override
    public int preloadAudioEffect(int id, String name) {
        AlivcLog.i(TAG, "[API-Pusher] preloadAudioEffect: [" + id + "][" + name + "]");
        int ret = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            ret = engine.preloadAudioEffect(id, name);
        }
        AlivcLog.i(TAG, "preloadAudioEffect: [end][" + ret + "]");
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

    /**
     * Returns -1 in three cases: a null sample, a push without video, or no engine. The cheap
     * argument and mode checks come before the engine lookup.
     */
    @Override
    public int pushExternalVideoFrame(AlivcLivePusherRawDataSample rawDataSample, AlivcLivePlayVideoStreamType videoStreamType) {
        if (rawDataSample == null) {
            return -1;
        }

        if (!isPushHasVideo()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        // Both the sample and the stream type are converted to engine types, and the engine's
        // return code is passed back unchanged.
        return aliRtcEngine.pushExternalVideoFrame(RtcEnumConverter.toRtcRawDataFrame(rawDataSample), RtcEnumConverter.toRtcVideoTrack(videoStreamType));
    }

    /**
     * Performs the same restartPushInternal as restartPush. It then reports a reconnect event with
     * default ReconnectParams instead of a start-push event.
     */
    @Override
    public void reconnectPushAsync(String rePushURL) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] reconnectPushAsync");

        // Runs before the report, so an exception thrown here means no reconnect event is sent.
        restartPushInternal();

        if (mLiveEventReporter != null) {
            ReconnectReport.ReconnectParams params = new ReconnectReport.ReconnectParams();
            mLiveEventReporter.report(
                    ReconnectReport.category,
                    ReconnectReport.eventName,
                    ReconnectReport.buildParams(params));
        }
    }

    @Override
    public void refreshPushURLToken(String pushURL) {
        AlivcLog.i(TAG, "[API-Pusher] refreshPushURLToken: " + pushURL);
        // Goes through the proxy rather than the engine, so no engine-null check is made here.
        rtcEngineProxy.refreshPushUrlToken(pushURL);
    }

    @Override
    public void removeDynamicsAddons(int type) {
        // do nothing
    }

    /**
     * Returns -1 when the push has no audio or no engine is available. Otherwise the engine's code
     * is logged and returned.
     */
    @Override
    public int removeExternalAudioStream(int stream_id) {
        AlivcLog.i(TAG, "[API-Pusher] removeExternalAudioStream: [" + stream_id + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        int errorCode = aliRtcEngine.removeExternalAudioStream(stream_id);
        AlivcLog.i(TAG, "removeExternalAudioStream: [end][" + errorCode + "]");
        return errorCode;
    }

    /**
     * Differs from restartPushAsync only in the isSync flag given to reportStartPushEvent. Both
     * call the same restartPushInternal, so the flag affects only the reported event.
     */
    @Override
    public void restartPush() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] restartPush");
        final boolean isSync = true;

        restartPushInternal();
        // The first argument is true for both restart variants.
        reportStartPushEvent(true, isSync);
    }

    @Override
    public void restartPushAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] restartPushAsync");
        final boolean isSync = false;

        restartPushInternal();
        reportStartPushEvent(true, isSync);
    }

    /**
     * Resuming means removing the push image through the proxy and then reporting. resumeAsync
     * does the same with isSync set to false.
     */
    @Override
    public void resume() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resume");
        final boolean isSync = true;

        rtcEngineProxy.removePushImage();
        reportResumeEvent(isSync);
    }

    /**
     * Unlike the reverb and voice-change setters, this has no audio-presence check. It returns -1
     * only when there is no engine, and logs the result in both cases.
     */
    @Override
    public int resumeAllAudioEffects() {
        AlivcLog.i(TAG, "[API-Pusher] resumeAllAudioEffects");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.resumeAllAudioEffects();
        }
        AlivcLog.i(TAG, "resumeAllAudioEffects: [end][" + errCode + "]");
        return errCode;
    }

    @Override
    public void resumeAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeAsync");
        final boolean isSync = false;

        rtcEngineProxy.removePushImage();
        reportResumeEvent(isSync);
    }

    @Override
    public int resumeAudioEffect(int soundId) {
        AlivcLog.i(TAG, "[API-Pusher] resumeAudioEffect: [" + soundId + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.resumeAudioEffect(soundId);
        }
        AlivcLog.i(TAG, "resumeAudioEffect: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Returns nothing, so the engine's error code is only logged. A missing engine makes the call
     * return silently.
     */
    @Override
    public void resumeBGM() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeBGM");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int errCode = aliRtcEngine.resumeAudioAccompany();
        AlivcLog.i(TAG, "resumeBGM: [end][" + errCode + "]");
    }

    /**
     * Only logs the call and changes no engine state.
     */
    @Override
    public void resumeScreenCapture() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeScreenCapture");
    }

    /**
     * A null or empty message returns -1 before the engine is looked up. The text is sent as UTF-8
     * bytes in a custom-type data channel message, so "é" is one char but two bytes.
     */
    @Override
    public int sendDataChannelMessage(String message) {
        AlivcLog.i(TAG, "[API-Pusher] sendDataChannelMessage: [" + message + "]");

        if (TextUtils.isEmpty(message)) {
            AlivcLog.e(TAG, "invalid info, message is empty");
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        AliRtcEngine.AliRtcDataChannelMsg channelMsg = new AliRtcEngine.AliRtcDataChannelMsg();
        channelMsg.type = AliRtcEngine.AliRtcDataMsgType.AliEngineDataMsgCustom;
        channelMsg.data = message.getBytes(StandardCharsets.UTF_8);
        return aliRtcEngine.sendDataChannelMsg(channelMsg);
    }

    /**
     * Fails silently, with a log line only, on empty text, text over 4000 chars or a missing
     * engine. The engine's return value is ignored.
     */
    @Override
    public void sendMessage(String info, int repeatCount, int keyFrameOnly, boolean lossReliability) {
        if (TextUtils.isEmpty(info)) {
            AlivcLog.e(TAG, "invalid info, info is empty");
            return;
        }

        // The limit counts UTF-16 chars, not encoded bytes. A 4000-char string of non-ASCII text
        // can therefore reach up to 12000 UTF-8 bytes in the call below.
        if (info.length() > MAX_SEI_STR_LENGTH) {
            AlivcLog.e(TAG, "invalid info, info is oversize, max length is 4000");
            return;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        aliRtcEngine.sendMediaExtensionMsg(
                info.getBytes(StandardCharsets.UTF_8),
                repeatCount,
                keyFrameOnly,
                lossReliability
        );
    }

    /**
     * Same checks as the four-argument overload. samplingWithCapture is forwarded to
     * sendMediaExtensionMsgEx instead of sendMediaExtensionMsg.
     */
    @Override
    public void sendMessage(String info, int repeatCount, int keyFrameOnly, boolean lossReliability, int samplingWithCapture) {
        if (TextUtils.isEmpty(info)) {
            AlivcLog.e(TAG, "invalid info, info is empty");
            return;
        }

        if (info.length() > MAX_SEI_STR_LENGTH) {
            AlivcLog.e(TAG, "invalid info, info is oversize, max length is 4000");
            return;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        aliRtcEngine.sendMediaExtensionMsgEx(
                info.getBytes(StandardCharsets.UTF_8),
                repeatCount,
                keyFrameOnly,
                lossReliability,
                samplingWithCapture
        );
    }

    /**
     * The volume is forwarded unchanged, with no clamping here, unlike setBGMVolume. Returns -1
     * only when there is no engine.
     */
    @Override
    public int setAllAudioEffectsPlayoutVolume(int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setAllAudioEffectsPlayoutVolume: [" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAllAudioEffectsPlayoutVolume(volume);
        }
        AlivcLog.i(TAG, "setAllAudioEffectsPlayoutVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Same shape as setAllAudioEffectsPlayoutVolume: no range check here, and -1 when there is no
     * engine.
     */
    @Override
    public int setAllAudioEffectsPublishVolume(int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setAllAudioEffectsPublishVolume: [" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAllAudioEffectsPublishVolume(volume);
        }
        AlivcLog.i(TAG, "setAllAudioEffectsPublishVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Delegates entirely to setAudioDenoiseInternal and returns nothing.
     */
    @Override
    public void setAudioDenoise(boolean enabled) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioDenoise: [" + enabled + "]");

        setAudioDenoiseInternal(enabled);
    }

    /**
     * In a push without audio this returns -1 before the engine is touched, so the engine never
     * sees effect calls in that mode. The mode is converted to the engine enum.
     */
    @Override
    public int setAudioEffectBeautifyMode(AlivcLiveAudioEffectBeautifyMode mode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectBeautifyMode: [" + mode + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        return aliRtcEngine.setAudioEffectBeautifyMode(RtcEnumConverter.toRtcAudioEffectBeautifyMode(mode));
    }

    /**
     * Has the same audio and engine guards as setAudioEffectBeautifyMode. The gain is passed
     * through unchanged with only the band converted.
     */
    @Override
    public int setAudioEffectEqualizationParam(AlivcLiveAudioEffectEqualizationBandFrequency bandFrequency, float gain) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectEqualizationParam: [" + bandFrequency + "][" + gain + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectEqualizationParam(RtcEnumConverter.toRtcEqualizationBandFrequency(bandFrequency), gain);
    }

    /**
     * Has the same guards. pitchValue is forwarded as given, with no range check here.
     */
    @Override
    public int setAudioEffectPitchValue(double pitchValue) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectPitchValue: [" + pitchValue + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectPitchValue(pitchValue);
    }

    /**
     * Per-sound volume with no audio-presence guard. soundId and volume are passed through, and -1
     * means no engine.
     */
    @Override
    public int setAudioEffectPlayoutVolume(int soundId, int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectPlayoutVolume: [" + soundId + "][" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAudioEffectPlayoutVolume(soundId, volume);
        }
        AlivcLog.i(TAG, "setAudioEffectPlayoutVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Mirrors setAudioEffectPlayoutVolume, but for the publish side of the given sound.
     */
    @Override
    public int setAudioEffectPublishVolume(int soundId, int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectPublishVolume: [" + soundId + "][" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAudioEffectPublishVolume(soundId, volume);
        }
        AlivcLog.i(TAG, "setAudioEffectPublishVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Unlike most guarded setters, this one logs an error before returning -1 in a push without
     * audio.
     */
    @Override
    public int setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectReverbMode: [" + mode + "]");

        if (!isPushHasAudio()){
            AlivcLog.e(TAG, "Sound effect can not be used on the video only mode!");
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectReverbMode(RtcEnumConverter.toRtcAudioEffectReverbMode(mode));
    }

    /**
     * Has the same guards as the other effect setters. Only the parameter type is converted, and
     * the value is passed through.
     */
    @Override
    public int setAudioEffectReverbParamType(AlivcLiveAudioEffectReverbParamType paramType, float value) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectReverbParamType: [" + paramType + "][" + value + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectReverbParamType(RtcEnumConverter.toRtcAudioEffectReverbParamType(paramType), value);
    }

    /**
     * Logs an error in a push without audio, like setAudioEffectReverbMode.
     */
    @Override
    public int setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectVoiceChangeMode: [" + mode + "]");

        if (!isPushHasAudio()){
            AlivcLog.e(TAG, "Sound effect can not be used on the video only mode!");
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        // The engine method is named setAudioEffectVoiceChangerMode, so the converted mode goes
        // there.
        return aliRtcEngine.setAudioEffectVoiceChangerMode(RtcEnumConverter.toRtcVoiceChangerMode(mode));
    }

    /**
     * The scene mode comes from the stored push config, or defaults when no config is held. Both
     * are passed to the proxy, whose result is returned.
     */
    @Override
    public int setAudioProfile(AlivcLiveAudioProfileQualityMode profileMode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioProfile: [" + profileMode + "]");

        AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;
        if (mAlivcLivePushConfig != null) {
            audioSceneMode = mAlivcLivePushConfig.getAudioSceneMode();
        }

        return rtcEngineProxy.setAudioProfile(profileMode, audioSceneMode);
    }

    /**
     * The flag is applied to the engine's face-mode camera auto focus, and nothing is returned.
     */
    @Override
    public void setAutoFocus(boolean enabled) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setAutoFocus: [" + enabled + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        aliRtcEngine.setCameraAutoFocusFaceModeEnabled(enabled);
    }

    /**
     * When no engine is available this returns before reporting. Once the engine is called, the
     * report is sent whatever error code comes back.
     */
    @Override
    public void setBGMEarsBack(boolean enabled) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMEarsBack: [" + enabled + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int errCode = aliRtcEngine.enableEarBack(enabled);
        AlivcLog.i(TAG, "setBGMEarsBack: [end][" + errCode + "]");

        if (mLiveEventReporter != null) {
            SetBgmEarsBackReport.SetBgmEarsBackParams params = new SetBgmEarsBackReport.SetBgmEarsBackParams();
            params.enabled = enabled;

            mLiveEventReporter.report(
                    SetBgmEarsBackReport.category,
                    SetBgmEarsBackReport.eventName,
                    SetBgmEarsBackReport.buildParams(params));
        }
    }

    /**
     * With no engine this returns before reporting. With an engine the report is sent even if no
     * accompaniment was restarted.
     */
    @Override
    public void setBGMLoop(boolean loop) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMLoop: [" + loop + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // Restart the accompaniment from its current position with the new loop setting
        if (mAudioAccompanyConfig != null && !TextUtils.isEmpty(mCurrentBGMPathUrl)) {
            // Restarting from the current position keeps playback continuous. For example, if the
            // track is at 42000 ms, it restarts at 42000 ms with the new cycle count.
            mAudioAccompanyConfig.startPosMs = aliRtcEngine.getAudioAccompanyCurrentPosition();
            // A loop value of true stores -1 and false stores a single cycle of 1. The stored
            // config keeps this value for later restarts.
            mAudioAccompanyConfig.loopCycles = loop ? -1 : 1;

            int errCode = aliRtcEngine.startAudioAccompany(mCurrentBGMPathUrl, mAudioAccompanyConfig);
            AlivcLog.i(TAG, "setBGMLoop: [end][" + errCode + "]");
        }

        if (mLiveEventReporter != null) {
            SetBgmLoopReport.SetBgmLoopParams params = new SetBgmLoopReport.SetBgmLoopParams();
            params.enabled = loop;

            mLiveEventReporter.report(
                    SetBgmLoopReport.category,
                    SetBgmLoopReport.eventName,
                    SetBgmLoopReport.buildParams(params));
        }
    }

    /**
     * Out-of-range input is clamped rather than rejected. For example, 150 becomes 100 and -5
     * becomes 0, and with no engine nothing happens.
     */
    @Override
    public void setBGMVolume(int volume) throws IllegalStateException, IllegalArgumentException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMVolume: [" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        final int volumeMin = 0;
        final int volumeMax = 100;
        int rectifiedVolume = Math.max(volumeMin, Math.min(volume, volumeMax));
        // The same clamped value is applied to both the local accompaniment volume and its publish
        // volume, so the two always match after this call.
        aliRtcEngine.setAudioAccompanyVolume(rectifiedVolume);
        aliRtcEngine.setAudioAccompanyPublishVolume(rectifiedVolume);
        AlivcLog.i(TAG, "setBGMVolume: [end][" + rectifiedVolume + "]");
    }

    /*
     * ---------------------------------------------------------
     * ----------------------- Engine API ----------------------
     * ---------------------------------------------------------
     */
    @Override
    public void setCaptureVolume(int micVolume) throws IllegalStateException, IllegalArgumentException {
        AlivcLog.i(TAG, "[API-Pusher] setCaptureVolume: [" + micVolume + "]");

        // With no engine the call is a silent no-op.
        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return ;
        }

        // Clamps the input to 0..100, then scales by 4 to the engine range 0..400: 150 becomes 100
        // and then 400, -5 becomes 0, and 37 becomes 148.
        int capturedVolume = Math.max(0, Math.min(micVolume, 100));
        capturedVolume *= 4;   // 0--400
        rtcEngine.setRecordingVolume(capturedVolume);

        AlivcLog.i(TAG, "setCaptureVolume: [end][" + capturedVolume + "]");

    }

    @Override
    public int setChannelProfile(AlivcLiveChannelProfile channelProfile) {
        AlivcLog.i(TAG, "[API-Pusher] setChannelProfile: [" + channelProfile + "]");

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return -1;
        }

        // Returns the engine's own result, or -1 above when there is no engine.
        return rtcEngine.setChannelProfile(RtcEnumConverter.toRtcChannelProfile(channelProfile));
    }

    @Override
    public void setCustomAudioFilter(AlivcLivePushCustomAudioFilter customAudioFilter) {
        // Only logs; the audio filter is neither stored nor forwarded.
        AlivcLog.i(TAG, "[API-Pusher] setCustomAudioFilter: " + customAudioFilter);
    }

    @Override
    public void setCustomDetect(AlivcLivePushCustomDetect customDetect) {
        AlivcLog.i(TAG, "[API-Pusher] setCustomDetect: " + customDetect);

        // The dispatcher is updated before the registration call; passing null clears the stored
        // detector and requests unregistration.
        customDetectCallbackHandler.setCallback(customDetect);

        registerVideoTextureCallback(customDetect != null);
    }

    @Override
    public void setCustomFilter(AlivcLivePushCustomFilter customFilter) {
        AlivcLog.i(TAG, "[API-Pusher] setCustomFilter: " + customFilter);

        // Same pattern as setCustomDetect: store the filter, then register texture callbacks only
        // when it is non-null.
        customFilterCallbackHandler.setCallback(customFilter);

        registerVideoTextureCallback(customFilter != null);
    }

    @Override
    public void setExposure(int value) {
        AlivcLog.i(TAG, "[API-Pusher] setExposure: [" + value + "]");

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return ;
        }

        // Value passed to the engine unchecked; no range is enforced here.
        rtcEngine.SetExposure(value);
    }

    @Override
    public int setExternalAudioStreamPlayoutVolume(int type, int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setExternalAudioStreamPlayoutVolume: [" + type + "][" + volume + "]");

        // The audio check runs before the engine lookup, and both failures return the same -1, so
        // the caller cannot tell them apart.
        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return -1;
        }

        int value = rtcEngine.setExternalAudioStreamPlayoutVolume(type, volume);

        AlivcLog.i(TAG, "setExternalAudioStreamPlayoutVolume: [end][" + value + "]");

        return value;
    }

    @Override
    public int setExternalAudioStreamPublishVolume(int type, int volume) {
        AlivcLog.i(TAG, "[API-Pusher] setExternalAudioStreamPublishVolume: [" + type + "][" + volume + "]");

        // Same guards and -1 convention as the playout-volume setter.
        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return -1;
        }

        int value =  rtcEngine.setExternalAudioStreamPublishVolume(type, volume);

        AlivcLog.i(TAG, "setExternalAudioStreamPublishVolume: [end][" + value + "]");

        return value;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, AlivcLivePlayVideoStreamType playVideoStreamType, AlivcPreviewDisplayMode previewDisplayMode) {
        AlivcLog.i(TAG, "[API-Pusher] setExternalVideoSource: [" + enable + "][" + useTexture + "][" + playVideoStreamType + "][" +  previewDisplayMode + "]");

        // A push configured without video makes this a no-op.
        if (!isPushHasVideo()) {
            return;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return ;
        }

        // Converts the player stream type to an RTC track and the preview display mode to an RTC
        // render mode before forwarding.
        AliRtcEngine.AliRtcVideoTrack track = RtcEnumConverter.toRtcVideoTrack(playVideoStreamType);
        AliRtcEngine.AliRtcRenderMode aliRtcRenderMode = RtcEnumConverter.toRtcRenderModeFromPreview(previewDisplayMode);
        AlivcLog.i(TAG, "setExternalVideoSource: [end][" + track + "][" + aliRtcRenderMode + "]");
        rtcEngine.setExternalVideoSource(enable, useTexture, track, aliRtcRenderMode);
    }

    /**
     * 开关闪光灯
     *
     * @param on
     * @throws IllegalStateException
     */
    @Override
    public void setFlash(boolean on) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setFlash: [" + on + "]");

        if (!isPushHasVideo()) {
            return ;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return;
        }

        // The engine result is logged only; the method is void and reports no failure.
        int result = rtcEngine.setCameraFlash(on);
        AlivcLog.i(TAG, "setFlash: [end][" + result +"]");

        // The flash event is reported whatever the engine returned.
        if (mLiveEventReporter != null) {
            SetFlashReport.SetFlashParams params = new SetFlashReport.SetFlashParams();
            params.enabled = on;
            mLiveEventReporter.report(SetFlashReport.category, SetFlashReport.eventName, SetFlashReport.buildParams(params));
        }
    }

    @Override
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig config) {
        AlivcLog.i(TAG, "[API-Pusher] setLiveMixTranscodingConfig: [" + config + "]");

        // Delegated straight to the proxy, with no engine or media-type check here.
        return rtcEngineProxy.setLiveMixTranscodingConfig(config);
    }

    @Override
    public void setLivePushAudioFrameListener(AlivcLivePushAudioFrameListener callback) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushAudioFrameListener: " + callback);

        // Goes to the same singleton as rtcEngineProxy, fetched again through getInstance.
        RtcEngineProxy.getInstance().setAudioFrameListener(callback);
    }

    @Override
    public void setLivePushBGMListener(AlivcLivePushBGMListener livePushBGMListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushBGMListener: " + livePushBGMListener);

        pushBGMCallbackHandler.setCallback(livePushBGMListener);
    }

    @Override
    public void setLivePushErrorListener(AlivcLivePushErrorListener errorListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushErrorListener: " + errorListener);

        pushErrorCallbackHandler.setCallback(errorListener);

    }

    @Override
    public void setLivePushInfoListener(AlivcLivePushInfoListener infoListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushInfoListener: " + infoListener);

        pushInfoCallbackHandler.setCallback(infoListener);

    }

    @Override
    public void setLivePushNetworkListener(AlivcLivePushNetworkListener networkListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushNetworkListener: " + networkListener);

        pushNetworkCallbackHandler.setCallback(networkListener);
    }

    @Override
    public void setLivePushRenderContextListener(AlivcLivePushRenderContext renderContext) {
        // 无效实现: SDK内部没有使用该设置
    }

    @Override
    public void setLivePusherReference(AlivcLivePusher pusher) {
        // Each call replaces the previous weak reference.
        mWeakAlivcLivePusher = new WeakReference<AlivcLivePusher>(pusher);

    }

    @Override
    public void setMinVideoBitrate(int minVideoBitrate) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setMinVideoBitrate: [" + minVideoBitrate + "]");

        // Out-of-range values are logged and ignored rather than thrown, using the same [100,
        // 5000] bounds as the target bitrate.
        if (minVideoBitrate < MIN_VIDEO_BITRATE_THRESHOLD_KBPS || minVideoBitrate > MAX_VIDEO_BITRATE_THRESHOLD_KBPS) { // [100, 5000]
            AlivcLog.e(TAG, "invalid target video bitrate, proper range=[100, 5000]");
            return ;
        }

        // 确保目标码率不小于最小码率
        if (minVideoBitrate > mCurrentTargetBitrate) {
            // The min may equal the target but not exceed it; for example, with a target of 800, a
            // min of 1000 is rejected and a min of 800 is accepted.
            AlivcLog.e(TAG, "invalid target video bitrate, minVideoBitrate=" + minVideoBitrate + ", currentTargetBitrate=" + mCurrentTargetBitrate);
            return ;
        }

        // When no config exists, the quality-mode check is skipped and the proxy still receives
        // the value, but neither the config nor mCurrentMinBitrate is updated.
        AlivcLivePushConfig current = mAlivcLivePushConfig;

        // 仅在自定义模式时允许自定义码率
        if (current != null) {

            AlivcQualityModeEnum qualityMode = current.getQualityMode();
            // Only QM_CUSTOM allows the bitrate to be changed; every other mode returns without
            // touching the proxy.
            if ( qualityMode != AlivcQualityModeEnum.QM_CUSTOM) { // QM_CUSTOM
                AlivcLog.e(TAG, "invalid quality mode [" + qualityMode + "], current quality mode not support to change bitrate!");

                return; // 不处理
            }

        }

        // The proxy is updated before the cached config, so the log below shows the old cached min
        // followed by the new one.
        rtcEngineProxy.setMinVideoBitrate(minVideoBitrate);

        AlivcLog.i(TAG, "setMinVideoBitrate: [end]["+ mCurrentMinBitrate + "->" + minVideoBitrate + "]");

        if (current != null) {
            current.setMinVideoBitrate(minVideoBitrate);
            // The cache changes only together with the config, so later target checks compare
            // against what the config holds.
            mCurrentMinBitrate = minVideoBitrate;
        }

    }

    @Override
    public int setMixedWithMic(boolean mixed) {
        AlivcLog.i(TAG, "[API-Pusher] setMixedWithMic: [" + mixed + "]");

        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return -1;
        }

        // The engine's result is passed back to the caller unchanged.
        int result = rtcEngine.setMixedWithMic(mixed);

        AlivcLog.i(TAG, "setMixedWithMic: [end][" + result +"]");

        return result;
    }

    @Override
    public void setMute(boolean mute) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setMute: [" + mute + "]");

        // The single-argument form uses the DEFAULT local-audio mode.
        innerSetMute(mute, AlivcLiveMuteLocalAudioMode.DEFAULT);
    }

    /**
     * @param mute 是否静音
     * @param muteLocalAudioMode 删除本地音频数据后的上传数据控制
     */
    @Override
    public void setMute(boolean mute, AlivcLiveMuteLocalAudioMode muteLocalAudioMode) {
        AlivcLog.i(TAG, "[API-Pusher] setMute: [" + mute + "][" + muteLocalAudioMode + "]");

        innerSetMute(mute, muteLocalAudioMode);
    }

    @Override
    public int setParameter(String info) {
        AliRtcEngine rtcEngine = getAliRtcEngineInstance();

        // Stays -1 when no engine is available; the log below records the info string and the
        // outcome in both cases.
        int result = -1;

        if (rtcEngine != null) {
            result = rtcEngine.setParameter(info);
        }

        AlivcLog.i(TAG, "[API-Pusher] setParameter: [" + info + "][" + result + "]");

        return result;
    }


    /**
     * Preview镜像设置
     * @param previewMirror 是否镜像
     * @throws IllegalStateException
     */
    @Override
    public void setPreviewMirror(boolean previewMirror) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPreviewMirror: [" + previewMirror + "]");

        if (!isPushHasVideo()) {
            return ;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return;
        }

        // The canvas is missing until preview has set it up, so mirroring cannot be applied before
        // then.
        if (mVideoCanvas == null) {
            AlivcLog.e(TAG, "setPreviewMirror video canvas null! please check whether preview is work or not");
            return ;
        }

        // The mirror mode depends on both the camera facing and the requested flag, so the same
        // flag can yield different modes for the front and back cameras.
        mVideoCanvas.mirrorMode = RtcEnumConverter.toRtcRenderMirrorMode(mIsCameraFront, previewMirror);
        int result = rtcEngine.setLocalViewConfig(mVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

        // The flag is stored in the config whatever setLocalViewConfig returned.
        mAlivcLivePushConfig.setPreviewMirror(previewMirror);

        AlivcLog.i(TAG, "setPreviewMirror: [end]["+result+"]["+previewMirror+"]");
    }

    @Override
    public void setPreviewMode(AlivcPreviewDisplayMode mode) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPreviewMode: [" + mode + "]");

        if (!isPushHasVideo()) {
            return ;
        }

        // An unchanged mode returns before the engine lookup, so no engine call happens.
        if (mAlivcLivePushConfig.getPreviewDisplayMode() == mode) {
            return;
        }

        AliRtcEngine rtcEngine = getAliRtcEngineInstance();
        if (rtcEngine == null) {
            return;
        }

        if (mVideoCanvas == null) {
            AlivcLog.e(TAG, "setPreviewMode video canvas null! please check whether preview is work or not");
            return ;
        }

        // Only renderMode is replaced; the mirror mode set earlier on the same canvas is kept.
        mVideoCanvas.renderMode = RtcEnumConverter.toRtcRenderModeFromPreview(mode);

        int result = rtcEngine.setLocalViewConfig(mVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

        mAlivcLivePushConfig.setPreviewDisplayMode(mode);

        AlivcLog.i(TAG, "setPreviewMode: [end]["+result+"]["+mode+"]");
    }

    @Override
    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        AlivcLog.i(TAG, "[API-Pusher] setPreviewOrientation: [" + orientation + "]");

        // 无效实现: SDK内部没有使用该设置
    }

    @Override
    public void setPushMirror(boolean pushMirror) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPushMirror: [" + pushMirror + "]");

        if (!isPushHasVideo()) {
            return ;
        }

        // Sent to the proxy once the push has video; no engine lookup is needed here.
        rtcEngineProxy.setPushMirror(pushMirror);

    }

    /**
     * 设置质量模式
     * @param qualityMode
     * @throws IllegalStateException
     */
    @Override
    public void setQualityMode(AlivcQualityModeEnum qualityMode) throws IllegalStateException {
        // Only logs; the quality mode that setMinVideoBitrate checks is read from the config
        // instead.
        AlivcLog.i(TAG, "[API-Pusher] setQualityMode: [" + qualityMode + "]");
    }

    @Override
    public void setScreenOrientation(int orientation) {
        AlivcLog.i(TAG, "[API-Pusher] setScreenOrientation: [" + orientation + "]");

        // 无效实现: SDK内部没有使用该设置

    }

    /**
     * 水印控制接口
     * @param watermarkVisible
     */
    @Override
    public void setWatermarkVisible(boolean watermarkVisible) {

        // 无效实现: SDK内部没有使用该设置

    }

    /**
     * 设置目标码率
     * @param targetVideoBitrate 目标视频码率
     */
    @Override
    public void setTargetVideoBitrate(int targetVideoBitrate) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setTargetVideoBitrate: [" + targetVideoBitrate + "]");

        // Values outside [100, 5000] are logged and ignored.
        if (targetVideoBitrate < MIN_VIDEO_BITRATE_THRESHOLD_KBPS || targetVideoBitrate > MAX_VIDEO_BITRATE_THRESHOLD_KBPS) { // [100, 5000]
            AlivcLog.e(TAG, "invalid target video bitrate, proper range: [100, 5000]");
            return ;
        }

        // 确保目标码率不小于最小码率
        if (targetVideoBitrate < mCurrentMinBitrate) {
            // For example, with a recorded min of 500, a target of 300 is rejected and a target of
            // 500 is accepted.
            AlivcLog.e(TAG, "invalid target video bitrate, targetVideoBitrate=" + targetVideoBitrate + ", currentMinBitrate=" + mCurrentMinBitrate);
            return ;
        }

        // The proxy gets the value even when no config exists, in which case the cached target
        // stays unchanged.
        rtcEngineProxy.setTargetVideoBitrate(targetVideoBitrate);

        AlivcLog.i(TAG, "setTargetVideoBitrate: [end]["+ mCurrentTargetBitrate + "->" + targetVideoBitrate + "]");

        if (mAlivcLivePushConfig != null) {
            mAlivcLivePushConfig.setTargetVideoBitrate(targetVideoBitrate);
            // The cached target is read back from the config rather than taken from the argument,
            // so the cache matches whatever the config stored.
            mCurrentTargetBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
        }
    }

    @Override
    public void setVideoConfig(AlivcLivePushVideoConfig videoConfig) {
        AlivcLog.i(TAG, "[API-Pusher] setVideoConfig: [" + videoConfig + "]");

        // A null config is logged and ignored, leaving the proxy and caches untouched.
        if (videoConfig == null) {
            AlivcLog.e(TAG, "invalid video config!");
            return ;
        }

        // The proxy is updated before the stored config.
        rtcEngineProxy.updateVideoConfig(videoConfig);

        if (mAlivcLivePushConfig != null) {
            mAlivcLivePushConfig.setVideoConfig(videoConfig);

            // Both caches are refreshed from the new config; otherwise later bitrate checks would
            // compare against values from the previous video config.
            mCurrentTargetBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
            mCurrentMinBitrate = mAlivcLivePushConfig.getMinVideoBitrate();
        }

    }

    @Override
    public void setZoom(int zoom) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setZoom: [" + zoom + "]");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;


        // Clamps the requested zoom to getMaxZoom() so the engine never receives more than the
        // maximum; with a maximum of 10, a request of 15 becomes 10 while 3 passes unchanged. No
        // lower bound is applied.
        engine.setCameraZoom(Math.min(zoom, getMaxZoom()));
    }

    @Override
    public void snapshot(int width, int height, AlivcSnapshotListener snapshotListener) {
        AlivcLog.i(TAG, "[API-Pusher] snapshot: [" + width + "][" + height + "][" + snapshotListener + "]");
        // Without video in the push the call returns at once and the listener is never invoked.
        if (!isPushHasVideo()) return;
        // Delegates to the shared proxy, which receives snapshotListener; width and height are
        // only logged, never passed on.
        RtcEngineProxy.getInstance().takeSnapshot("", AlivcLivePlayVideoStreamType.STREAM_CAMERA, snapshotListener);
    }

    @Override
    public int startAudioCapture(boolean mixPlayer) {
        AlivcLog.i(TAG, "[API-Pusher] startAudioCapture: [" + mixPlayer + "]");

        // -1 signals failure both when the push has no audio and when no engine is available;
        // otherwise the engine's own result code is returned unchanged.
        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;


        int result = engine.startAudioCapture(mixPlayer);
        AlivcLog.i(TAG, "startAudioCapture: [end][" + result + "]");
        return result;
    }

    @Override
    public int startBGMAsync(String bgmPath) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startBGMAsync: [" + bgmPath + "]");
        // Both overloads funnel into innerStartBGM; this one passes a null config.
        return innerStartBGM(bgmPath, null);
    }

    @Override
    public int startBGMAsync(String bgmPath, AlivcLiveBGMConfig bgmConfig) {
        AlivcLog.i(TAG, "[API-Pusher] startBGMAsync: [" + bgmPath + "][" + bgmConfig + "]");
        return innerStartBGM(bgmPath, bgmConfig);
    }

    @Override
    public int startCamera(SurfaceView cameraPreview) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startCamera: [" + cameraPreview + "]");

        // Returns 0 rather than an error when the push has no video, so callers see a no-op
        // success; cameraPreview itself is only logged.
        if (!isPushHasVideo()) return 0;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;


        engine.startPreview();

        return 0;
    }

    @Override
    public int startCameraMix(float x, float y, float width, float height) {
        AlivcLog.i(TAG, "[API-Pusher] startCameraMix: [" + x + ", " + y + "][" + width + "x" + height + "]");
        return 0;
    }

    @Override
    public int startIntelligentDenoise() {
        AlivcLog.i(TAG, "[API-Pusher] startIntelligentDenoise");
        // Start and stop share setAudioDenoiseInternal and differ only in the flag passed.
        return setAudioDenoiseInternal(true);
    }

    @Override
    public int startLastMileDetect(AlivcLiveNetworkQualityProbeConfig networkQualityProbeConfig) {
        AlivcLog.i(TAG, "[API-Pusher] startLastMileDetect: [" + networkQualityProbeConfig + "]");

        // The volatile flag rejects a second start while a probe is running; it is set just before
        // the engine call and cleared only in stopLastMileDetect.
        if (mIsNetworkLastMileDetecting) {
            AlivcLog.w(TAG, "startLastMileDetect: [end] already started last mile detect!");
            return -1;
        }

        if (networkQualityProbeConfig == null) {
            AlivcLog.e(TAG, "startLastMileDetect: [end] invalid networkQualityProbeConfig!");
            return -1;
        }

        // Probing is only allowed before streaming begins; once isPushing() reports true the
        // request is refused with -1.
        if (isPushing()) {
            AlivcLog.e(TAG, "startLastMileDetect: [end] Network quality detection needs to be called before streaming, and it cannot be called after streaming.");
            return -1;
        }

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // Copies the four probe settings into the engine's own config type: the uplink and
        // downlink switches and the expected bitrates, which the engine fields name in kbps.
        AliRtcEngine.AlirtcNetworkQualityProbeConfig alirtcNetworkQualityProbeConfig = new AliRtcEngine.AlirtcNetworkQualityProbeConfig();
        alirtcNetworkQualityProbeConfig.probeUplink = networkQualityProbeConfig.probeUpLink;
        alirtcNetworkQualityProbeConfig.probeDownlink = networkQualityProbeConfig.probeDownLink;
        alirtcNetworkQualityProbeConfig.expectedUplinkBitrateKbps = networkQualityProbeConfig.upLinkBandWidth;
        alirtcNetworkQualityProbeConfig.expectedDownlinkBitrateKbps = networkQualityProbeConfig.downLinkBandWidth;

        mIsNetworkLastMileDetecting = true;
        return engine.startNetworkQualityProbeTest(alirtcNetworkQualityProbeConfig);
    }

    @Override
    public int startLocalDualAudioStream() {
        AlivcLog.i(TAG, "[API-Pusher] startLocalDualAudioStream");
        // Start and stop both go through changeLocalDualAudioStreamState, passing true or false.
        return changeLocalDualAudioStreamState(true);
    }

    @Override
    public boolean startLocalRecord(AlivcLiveLocalRecordConfig alivcLiveLocalRecordConfig) {
        AlivcLog.i(TAG, "[API-Pusher] startLocalRecord: [" + alivcLiveLocalRecordConfig + "]");
        return RtcEngineProxy.getInstance().startLocalRecord(alivcLiveLocalRecordConfig);
    }

    @Override
    public void startPreview(Context context, FrameLayout frameLayout, boolean encode) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPreview: " + encode);

        // Order matters: the preview view is attached via updatePreviewView before the engine
        // starts previewing. With no video nothing happens at all, not even the report.
        if (!isPushHasVideo()) return;
        updatePreviewView(context, frameLayout, encode);

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        engine.startPreview();

        // Reporting is optional; sync is set to true to mark this as the synchronous preview
        // start.
        if (mLiveEventReporter != null) {
            StartPreviewReport.StartPreviewParams params = new StartPreviewReport.StartPreviewParams();
            params.sync = true;
            mLiveEventReporter.report(StartPreviewReport.category, StartPreviewReport.eventName, StartPreviewReport.buildParams(params));
        }
    }

    @Override
    public void startPreview(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        // Always throws. In this mode the SurfaceView is created by the SDK and attached to a
        // FrameLayout, so only the FrameLayout overload of startPreview is supported.
        // startPreviewAsync below behaves the same way.
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPreviewAsync(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPush(String url) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPush: " + url);
        // The sync and async variants run the same startPushInternal. They differ only in the
        // second flag given to reportStartPushEvent: true here, false in startPushAsync.
        startPushInternal(url);
        reportStartPushEvent(false, true);
    }

    @Override
    public void startPushAsync(String url) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPushAsync: " + url);
        startPushInternal(url);
        reportStartPushEvent(false, false);
    }

    @Override
    public int startScreenShare() {
        AlivcLog.i(TAG, "[API-Pusher] startScreenShare");

        if (!isPushHasVideo()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // Starts the screen share, then registers the screen track as an external video source;
        // stopScreenShare undoes both steps with the enable flag set to false.
        engine.startScreenShare();
        engine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);

        return 0;
    }

    @Override
    public int stopAllAudioEffects() {
        AlivcLog.i(TAG, "[API-Pusher] stopAllAudioEffects");
        // -1 is kept when no engine exists; otherwise the engine's return code passes through
        // unchanged. stopAudioEffect and unloadAudioEffect follow the same pattern.
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.stopAllAudioEffects();
        }
        AlivcLog.i(TAG, "stopAllAudioEffects: [end][" + result + "]");
        return result;
    }

    @Override
    public int stopAudioCapture() {
        AlivcLog.i(TAG, "[API-Pusher] stopAudioCapture: ");

        if (!isPushHasAudio()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        int result = engine.stopAudioCapture();
        AlivcLog.i(TAG, "stopAudioCapture: [end][" + result + "]");
        return result;
    }

    @Override
    public int stopAudioEffect(int effectId) {
        AlivcLog.i(TAG, "[API-Pusher] stopAudioEffect: [" + effectId + "]");
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.stopAudioEffect(effectId);
        }
        AlivcLog.i(TAG, "stopAudioEffect: [end][" + result + "]");
        return result;
    }

    @Override
    public void stopBGMAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopBGMAsync");
        // The stored BGM path is cleared before any early return, so it is dropped even when the
        // push has no audio or no engine exists.
        mCurrentBGMPathUrl = null;
        if (!isPushHasAudio()) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        int result = engine.stopAudioAccompany();
        AlivcLog.i(TAG, "stopBGMAsync: [end][" + result + "]");

        // Reports BGM as disabled whatever result the engine returned for stopping the
        // accompaniment.
        if (mLiveEventReporter != null) {
            PlayBgmReport.PlayBgmParams params = new PlayBgmReport.PlayBgmParams();
            params.enabled = false;
            mLiveEventReporter.report(PlayBgmReport.category, PlayBgmReport.eventName, PlayBgmReport.buildParams(params));
        }
    }

    @Override
    public void stopCamera() {
        AlivcLog.i(TAG, "[API-Pusher] stopCamera");
    }

    @Override
    public void stopCameraMix() {
        AlivcLog.i(TAG, "[API-Pusher] stopCameraMix");
    }

    @Override
    public int stopIntelligentDenoise() {
        AlivcLog.i(TAG, "[API-Pusher] stopIntelligentDenoise");
        return setAudioDenoiseInternal(false);
    }

    @Override
    public int stopLastMileDetect() {
        AlivcLog.i(TAG, "[API-Pusher] stopLastMileDetect");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // The detecting flag is cleared only when an engine exists; with no engine the method
        // returns -1 and leaves the flag as it was.
        mIsNetworkLastMileDetecting = false;
        return engine.stopNetworkQualityProbeTest();
    }

    @Override
    public int stopLocalDualAudioStream() {
        AlivcLog.i(TAG, "[API-Pusher] stopLocalDualAudioStream");
        return changeLocalDualAudioStreamState(false);
    }

    @Override
    public void stopLocalRecord() {
        AlivcLog.i(TAG, "[API-Pusher] stopLocalRecord");
        RtcEngineProxy.getInstance().stopRecord();
    }

    @Override
    public void stopPreview() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopPreview");

        // Without video the method returns early, so the view cleanup, the listener callback and
        // the report are all skipped.
        if (!isPushHasVideo()) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            engine.stopPreview();
        }

        // View cleanup is posted to the main thread, so the listeners below may be notified before
        // the preview view is actually removed.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cleanPreviewView();
            }
        });

        AlivcLog.i(TAG, "[CBK-PushInfo] onPreviewStopped");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                // The pusher is held weakly, so listeners can receive null if it has already been
                // collected.
                AlivcLivePusher pusher = mWeakAlivcLivePusher.get();
                listener.onPreviewStopped(pusher);
            }
        });

        if (mLiveEventReporter != null) {
            StopPreviewReport.StopPreviewParams params = new StopPreviewReport.StopPreviewParams();
            mLiveEventReporter.report(StopPreviewReport.category, StopPreviewReport.eventName, StopPreviewReport.buildParams(params));
        }
    }

    @Override
    public void stopPush() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopPush");

        // The proxy stops the push first; the packet-sent flags are then reset so the next push
        // begins from a clean state.
        rtcEngineProxy.stopPush();

        isPushSentFirstFrameEvent = false;
        isPushSentAudioPacket = false;
        isPushSentVideoPacket = false;

        if (mLiveEventReporter != null) {
            StopPushReport.StopPushParams params = new StopPushReport.StopPushParams();
            mLiveEventReporter.report(StopPushReport.category, StopPushReport.eventName, StopPushReport.buildParams(params));
        }
    }

    @Override
    public int stopScreenShare() {
        AlivcLog.i(TAG, "[API-Pusher] stopScreenShare");

        if (!isPushHasVideo()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        engine.stopScreenShare();
        engine.setExternalVideoSource(false, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        return 0;
    }

    @Override
    public void switchCamera() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] switchCamera");

        // Camera switching is skipped when the push has no video, for external stream pushes, when
        // no push config exists, and when no engine exists; in each case no state changes.
        if (!isPushHasVideo()) return;

        if (isExternStreamPush()) return;

        if (mAlivcLivePushConfig == null) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        int result = engine.switchCamera();
        AlivcLivePushCameraTypeEnum cameraType;
        // The assignment inside the condition toggles mIsCameraFront and then tests the new value.
        // Starting from the field's default of false, the first switch records FRONT and the next
        // BACK. The toggle happens regardless of the engine's result code.
        if (mIsCameraFront = !mIsCameraFront) {
            cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        } else {
            cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        }
        mAlivcLivePushConfig.setCameraType(cameraType);
        boolean previewMirror = mAlivcLivePushConfig.isPreviewMirror();
        AlivcLog.i(TAG, "switchCamera: [end][" + result + "][" + cameraType + "]");
        // Re-applies the preview mirror setting read from the config once the camera has switched.
        setPreviewMirror(previewMirror);

        if (mLiveEventReporter != null) {
            SwitchCameraReport.SwitchCameraParams params = new SwitchCameraReport.SwitchCameraParams();
            params.isFrontCamera = (mAlivcLivePushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                    .getCameraId());
            mLiveEventReporter.report(SwitchCameraReport.category, SwitchCameraReport.eventName, SwitchCameraReport.buildParams(params));
        }
    }

    @Override
    public int unloadAudioEffect(int effectId) {
        AlivcLog.i(TAG, "[API-Pusher] unloadAudioEffect: [" + effectId + "]");
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.unloadAudioEffect(effectId);
        }
        AlivcLog.i(TAG, "unloadAudioEffect: [end][" + result + "]");
        return result;
    }

    @Override
    public void updatePreview(Context context, FrameLayout frameLayout, boolean encode) {
        AlivcLog.i(TAG, "[API-Pusher] updatePreview: [" + encode + "]");
        if (!isPushHasVideo()) return;
        // Does the same view update as startPreview without starting the engine preview; encode is
        // passed through as in startPreview.
        updatePreviewView(context, frameLayout, encode);
    }
}
