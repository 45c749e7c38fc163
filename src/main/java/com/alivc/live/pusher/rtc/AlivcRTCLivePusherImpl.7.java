/*
 * Maps the live-pusher API onto an RTC engine. Most setters log the call, then fetch the engine
 * through getAliRtcEngineInstance. They return early, or return -1, when the engine is null or
 * when isPushHasAudio or isPushHasVideo says the push lacks that media, and otherwise forward to
 * the engine or to the shared RtcEngineProxy singleton. Listener setters store one callback per
 * CallbackDispatcher; the custom detect and filter setters also toggle texture-callback
 * registration. Bitrate setters keep mCurrentTargetBitrate and mCurrentMinBitrate in step with
 * mAlivcLivePushConfig so that target never drops below min. Preview setters edit the shared
 * mVideoCanvas in place, so they work only once that canvas exists. Several setters only log.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.component.custom.AlivcLivePushCustomAudioFilter;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveChannelProfile;
import com.alivc.live.annotations.AlivcLiveMuteLocalAudioMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.SetFlashReport;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushAudioFrameListener;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushRenderContext;
import com.alivc.live.pusher.AlivcLivePushVideoConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.lang.ref.WeakReference;

import org.webrtc.utils.AlivcLog;

/**
 * Serves both as the LivePusherApi implementation and as the PusherCallbacks receiver, so the
 * dispatchers below are filled by API calls and read when callbacks arrive.
 */
@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {
    private static final String TAG = "AlivcRTCLivePusherImpl";

    /**
     * Stays null until assigned elsewhere in the class; setPreviewMirror and setPreviewMode change
     * its fields in place, resubmit it through setLocalViewConfig, and do nothing while it is
     * null.
     */
    private AliRtcEngine.AliRtcVideoCanvas mVideoCanvas = null;
    /**
     * Shared singleton; transcoding, bitrate, push mirror and video config go through it rather
     * than through the engine returned by getAliRtcEngineInstance.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();
    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    /**
     * Held weakly so this object does not keep the owning pusher reachable; null until
     * setLivePusherReference runs.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;
    /**
     * Each dispatcher holds one listener of its type, replaced on every setCallback call.
     */
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushErrorListener> pushErrorCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushBGMListener> pushBGMCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushCustomDetect> customDetectCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushCustomFilter> customFilterCallbackHandler = new CallbackDispatcher<>();
    /**
     * Combined with the requested flag in setPreviewMirror to choose the render mirror mode.
     */
    private boolean mIsCameraFront = false;
    /**
     * Starts at 0, so until setTargetVideoBitrate or setVideoConfig updates it with a config
     * present, setMinVideoBitrate rejects every in-range value, because any min of 100 or more
     * exceeds 0.
     */
    private int mCurrentTargetBitrate = 0;
    /**
     * Starts at 0, so the lower-bound check in setTargetVideoBitrate passes for any in-range
     * target until a min is recorded.
     */
    private int mCurrentMinBitrate = 0;
    /**
     * setFlash skips event reporting while this is null.
     */
    private LiveEventReporter mLiveEventReporter = null;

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
        RtcEngineProxy.getInstance().addAudioFrameListener(callback);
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
        if (minVideoBitrate < 100 || minVideoBitrate > 5000) { // [100, 5000]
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
        if (targetVideoBitrate < 100 || targetVideoBitrate > 5000) { // [100, 5000]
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
}
