/*
 * Exposes the live-pusher API by forwarding each call to an RTC engine reached through the shared
 * RtcEngineProxy. Most methods fetch the engine with getAliRtcEngineInstance, return a fixed
 * fallback (-1, 0, 1, false, null or UNKNOWN) when it is absent, and otherwise pass the call on
 * and log the result. Events from the engine side come in through the PusherCallbacks methods and
 * are fanned out to registered listeners by three CallbackDispatcher instances, one each for info,
 * network and BGM listeners. init must succeed before the config-dependent methods do anything,
 * because getVideoConfig and inputStreamVideoData return early while mAlivcLivePushConfig is still
 * null.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import com.alivc.live.annotations.AlivcLiveVideoCodecManufacturer;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.NativeBufferUtils;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePushVideoConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.utils.AlivcLog;

@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {
    private static final String TAG = "AlivcRTCLivePusherImpl";

    /**
     * Fair lock, so waiting threads acquire it in arrival order; in this class it serializes init
     * only.
     */
    private final ReentrantLock mCallMethodLock = new ReentrantLock(true);
    /**
     * Volatile so the unlocked fast-path check in init sees a true written by another thread that
     * finished init.
     */
    private volatile boolean isInitialized = false;

    /**
     * Push URL and pushing state are read from this proxy rather than from the engine directly.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();
    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    /**
     * Network callbacks hand listeners whatever this reference holds at that moment, which is null
     * once the pusher has been garbage-collected.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;
    /**
     * Each dispatcher delivers one kind of event; the PusherCallbacks methods below pick the
     * dispatcher by event type.
     */
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushNetworkListener> pushNetworkCallbackHandler = new CallbackDispatcher<>();
    private final CallbackDispatcher<AlivcLivePushBGMListener> pushBGMCallbackHandler = new CallbackDispatcher<>();

    /**
     * Set the first time external audio arrives, so the engine's external audio source is
     * configured only once per instance; nothing shown resets it.
     */
    private volatile boolean mExternMainStream = false;

    private AlivcLivePushStatsInfo mCurrentPushStatsInfo = null;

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

}
