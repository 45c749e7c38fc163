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

    private AlivcRTCWatermarkManager mWatermarkManager = null;

    /**
     * Forwards runtime configuration changes to the engine's static log settings; a null update, a
     * null level or an empty directory leaves the engine unchanged.
     */
    private final ConfigurationUpdateListener sOnConfigurationUpdateObserver = new ConfigurationUpdateListener() {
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
                }, Integer.valueOf(effectTextureId));
                // Created lazily on the first qualifying frame, so it exists only while texture
                // frames are flowing.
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
        public boolean onRemoteVideoSample(final String s, final AliRtcVideoSourceType type, final AliRtcVideoSample sample) {
            return super.onRemoteVideoSample(s, type, sample);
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
        final AliRtcEngine engine = rtcEngineProxy.getRtcEngine();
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
     * Registers the texture callback first so frames start flowing to the watermark path; if the
     * manager is still null after that, this call does nothing.
     */
    private void doAddWaterMark(final Bitmap bitmap, final float x, final float y, final float width) {
        registerVideoTextureCallback(true);

        if (mWatermarkManager != null) {
            mWatermarkManager.addWaterMark(bitmap, x, y, width);
        }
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
        rtcEngineProxy.addPushListener(null);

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

        ConfigManager.setObserver(AlivcLiveMode.AlivcLiveInteractiveMode, sOnConfigurationUpdateObserver);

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
                public void onCrash(final AlivcLivePushConstants.EventName name, final String info, final HashMap<String, String> params) {
                    if (null != mLiveEventReporter) {
                        mLiveEventReporter.report(name, info, params);
                    }
                }
            });
        }

        setDefaultValues();

        // The listener is added before engine setup so callbacks raised during setup already reach
        // this object.
        rtcEngineProxy.addPushListener(this);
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
            final AlivcLivePushConstants.EventName category;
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
}
