/*
 * Implements the live-pusher API by forwarding calls to the RTC engine returned by
 * getAliRtcEngineInstance and to the shared RtcEngineProxy singleton. Most calls first check the
 * push config: audio features are refused in video-only mode and video features in audio-only
 * mode. They then convert the SDK's types with RtcTypeConverter and return the engine's result, or
 * -1 when a check fails. Shared state covers the push config, the bitrates in effect, the last BGM
 * request, the preview container and canvas, and the texture-observer flag. Preview changes are
 * posted to the main thread, and destroy is serialised by a fair lock.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.alivc.live.annotations.AlivcLiveAudioSource;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.ChangeResolutionReport;
import com.alivc.live.biz.logreport.PauseReport;
import com.alivc.live.biz.logreport.PlayBgmReport;
import com.alivc.live.biz.logreport.ResumePushEvent;
import com.alivc.live.biz.logreport.StartPushEvent;
import com.alivc.live.biz.logreport.StartPushRetryEvent;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.BitmapUtils;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.ThreadUtil;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcLiveAudioFrameObserverConfig;
import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushExternalAudioStreamConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcPreviewRotationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.utils.AlivcLog;

/**
 * Marked CalledByNative, so its members can be reached from native code as well as from Java
 * callers.
 */
@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {
    /**
     * Fair mode hands the lock to waiting threads in arrival order; destroy holds it while tearing
     * down.
     */
    private final ReentrantLock mCallMethodLock = new ReentrantLock(true);

    /**
     * Volatile so the unlocked first check in destroy sees a value written by another thread.
     */
    private volatile boolean isInitialized = false;

    /**
     * Set together with mVideoCanvas, and only after a canvas with a non-null view has been
     * created for the container.
     */
    private FrameLayout mPreviewContainer = null;
    private AliRtcEngine.AliRtcVideoCanvas mVideoCanvas = null;
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushErrorListener> pushErrorCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushBGMListener> pushBGMCallbackHandler = new CallbackDispatcher<>();

    private boolean mIsVideoTextureCallbackRegistered = false; // 避免重复注册和重复取消注册

    private boolean mIsCameraFront = false;
    private AliRtcEngine.AliRtcAudioAccompanyConfig mAudioAccompanyConfig = null;
    private String mCurrentBGMPathUrl = null;

    /**
     * The bitrates sent to the engine after a resolution change; seeded from the config in
     * setDefaultValues and refreshed in changeResolution.
     */
    private int mCurrentTargetBitrate = 0;
    private int mCurrentMinBitrate = 0;

    /**
     * While true, startPushInternal refuses to start pushing.
     */
    private volatile boolean mIsNetworkLastMileDetecting = false; // 检测网络的标记

    /**
     * Null disables every event report in this class; each report site checks it first.
     */
    private LiveEventReporter mLiveEventReporter = null;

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "startBGMAsync: [end][" + ret + "]");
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
    private void registerVideoTextureCallback(boolean isCallPush) {
        if (mIsVideoTextureCallbackRegistered == isCallPush)
            return;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return;
        AlivcLog.i("AlivcRTCLivePusherImpl", "registerVideoTextureCallback: [" + mIsVideoTextureCallbackRegistered
                + "->" + isCallPush + "]");
        mIsVideoTextureCallbackRegistered = isCallPush;
        if (isCallPush)
            engine.registerLocalVideoTextureObserver(mAliRtcTextureObserver);
        else
            engine.unRegisterLocalVideoTextureObserver();
    }

    /**
     * PauseReport.uploadBytes is read as a start time in milliseconds: a nonzero value V gives
     * costTime = now − V, and 0 gives 0. It is reset to 0 after reporting, so a second resume
     * without a new pause reports 0; with no reporter it is left unchanged.
     */
    private void reportResumeEvent(boolean isAsync) {
        if (mLiveEventReporter != null) {
            ResumePushEvent.Builder builder = new ResumePushEvent.Builder();
            builder.sync = isAsync;
            builder.costTime = PauseReport.uploadBytes == 0L ?
                    0L : System.currentTimeMillis() - PauseReport.uploadBytes;
            mLiveEventReporter.report(
                    ResumePushEvent.topic,
                    ResumePushEvent.eventName,
                    ResumePushEvent.buildParams(builder)
            );
            PauseReport.uploadBytes = 0L;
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
            AlivcLog.e("AlivcRTCLivePusherImpl", "Audio denoise can not be used on the video only mode!");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "setAudioDenoiseInternal: [end][" + ret + "][" + enableNS + "]");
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
            AlivcLog.e("AlivcRTCLivePusherImpl", "Network quality detection needs to be called before streaming, and it cannot be called after streaming.");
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
                AlivcLog.i("AlivcRTCLivePusherImpl", "[UI] updatePreviewView: [" + isAdd + "]");
                AliRtcEngine engine = getAliRtcEngineInstance();
                if (engine == null)
                    return;
                AlivcLivePushConfig config = mAlivcLivePushConfig;
                if (config == null) {
                    AlivcLog.e("AlivcRTCLivePusherImpl", "[UI] push config is null");
                    return;
                }

                // The previous preview is cleaned before anything else, so a null container
                // removes the preview without adding a new one.
                cleanPreviewView();
                if (container == null)
                    return;

                // Render, mirror and rotation modes come from the config; the mirror mode also
                // depends on whether the front camera is in use.
                final AliRtcEngine.AliRtcRenderMode renderMode = RtcTypeConverter.toRtcRenderModeFromPreview(config.getPreviewDisplayMode());
                final boolean isMirror = mAlivcLivePushConfig.isPreviewMirror();
                final AliRtcEngine.AliRtcRenderMirrorMode renderMirrorMode = RtcTypeConverter.toRtcRenderMirrorMode(mIsCameraFront,
                        isMirror);
                final AliRtcEngine.AliRtcRotationMode rotationMode = RtcTypeConverter.toRtcRotationModeFromPreview(
                        AlivcPreviewRotationEnum.fromValue(config.getPreviewRotation()));
                final AliRtcEngine.AliRtcVideoCanvas videoCanvas = rtcEngineProxy.createVideoCanvas(context,
                        isAdd, renderMode, renderMirrorMode, rotationMode);
                // On failure the fields are not updated, and the old preview has already been
                // cleaned.
                if (videoCanvas == null || videoCanvas.view == null) {
                    AlivcLog.e("AlivcRTCLivePusherImpl", "[UI] invalid video canvas, [" + videoCanvas + "]");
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
                AlivcLog.i("AlivcRTCLivePusherImpl", "[UI][ADD][PUB]: [" + container + "][" + videoCanvas.view + "]");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] addExternalAudioStream: [" + audioStreamConfig + "]");
        if (audioStreamConfig == null)
            return -1;
        if (!isPushHasAudio())
            return -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null)
            return -1;
        int ret = engine.addExternalAudioStream(RtcTypeConverter.toRtcExternalAudioStreamConfig(audioStreamConfig));
        AlivcLog.i("AlivcRTCLivePusherImpl", "addExternalAudioStream: [end][" + ret + "]");
        return ret;
    }

    /**
     * Does nothing when there is no push config or the push is audio-only.
     */
    @Override
    public void addWaterMark(Bitmap bitmap, float x, float y, float watermarkAlpha) {
        if (!isPushHasVideo())
            return;
        doAddWaterMark(bitmap, x, y, watermarkAlpha);
    }

    @Override
    public void addWaterMark(String waterMarkPath, float x, float y, float watermarkAlpha) {
        if (!isPushHasVideo())
            return;
        // The file is decoded into a bitmap first, then handled the same way as the Bitmap
        // overload.
        Bitmap bitmap = BitmapUtils.decodeFromPath(waterMarkPath);
        doAddWaterMark(bitmap, x, y, watermarkAlpha);
    }

    /**
     * A request for the resolution already in use returns before anything is reported or sent.
     * With no config, realResolution stays null, so every non-null request proceeds.
     */
    @Override
    public void changeResolution(AlivcResolutionEnum resolution) {
        if (resolution == null) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "Resolution can not be null!");
            return;
        }

        AlivcResolutionEnum realResolution = null;
        if (mAlivcLivePushConfig != null)
            realResolution = mAlivcLivePushConfig.getResolution();
        if (realResolution == resolution)
            return;
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] changeResolution: [" + realResolution + "->" + resolution + "]");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] destroy");
        if (!isInitialized) {
            AlivcLog.w("AlivcRTCLivePusherImpl", "already destroyed");
            return;
        }
        mCallMethodLock.lock();
        try {
            if (isInitialized) {
                doDestroy();
                isInitialized = false;
                AlivcLog.i("AlivcRTCLivePusherImpl", "destroy: [end]");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] enableAudioFrameObserver: [" + enable + "]["
                + audioSource + "][" + audioObserverConfig + "]");
        AliRtcEngine engine = getAliRtcEngineInstance();
        int ret = -1;
        if (engine != null) {
            ret = engine.enableAudioFrameObserver(
                    enable,
                    RtcTypeConverter.toRtcAudioSource(audioSource),
                    RtcTypeConverter.toRtcAudioFrameObserverConfig(audioObserverConfig));
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "enableAudioFrameObserver: [end][" + ret + "]");
        return ret;
    }
}
