/*
 * Declares every pusher operation in one interface: set-up through init, preview and camera
 * control, pushing to a URL, background music, audio and voice effects, external audio and video
 * input, local recording, listeners and caller-supplied custom filters. Members are listed in
 * nearly alphabetical order, not grouped by feature, so related calls such as the BGM or zoom ones
 * are spread apart. Many operations come in start/stop, pause/resume or enable pairs, some with an
 * Async twin. Many setters and start/stop calls return an int and declare nothing, while most void
 * calls declare the unchecked IllegalStateException, IllegalArgumentException or both.
 */
package com.alivc.live.biz.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomAudioFilter;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveAudioEffectBeautifyMode;
import com.alivc.live.annotations.AlivcLiveAudioEffectEqualizationBandFrequency;
import com.alivc.live.annotations.AlivcLiveAudioEffectReverbParamType;
import com.alivc.live.annotations.AlivcLiveAudioProfileQualityMode;
import com.alivc.live.annotations.AlivcLiveAudioSource;
import com.alivc.live.annotations.AlivcLiveChannelProfile;
import com.alivc.live.annotations.AlivcLiveMuteLocalAudioMode;
import com.alivc.live.annotations.AlivcLiveVideoCodecManufacturer;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveAudioEffectConfig;
import com.alivc.live.pusher.AlivcLiveAudioFrameObserverConfig;
import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveNetworkQualityProbeConfig;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushAudioFrameListener;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushExternalAudioStreamConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushRenderContext;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePushVideoConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcLivePusherRawDataSample;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;

/**
 * 推流接口: the public API of the live pusher
 */
public interface LivePusherApi {
    /**
     * Pairs with removeDynamicsAddons, which takes an int named type rather than the path given
     * here.
     */
    int addDynamicsAddons(String addonPath, float x, float y, float width, float height);

    /**
     * Returns an int; removeExternalAudioStream, pushExternalAudioStream and the two external
     * stream volume setters each take an int, named stream_id, source or type, to pick a stream.
     */
    int addExternalAudioStream(AlivcLivePushExternalAudioStreamConfig audioStreamConfig);

    /**
     * Two overloads add a watermark from a Bitmap or from a file path; both take x, y and width
     * but no height, and setWatermarkVisible toggles it afterwards.
     */
    void addWaterMark(Bitmap bitmap, float x, float y, float width);

    void addWaterMark(String waterMarkPath, float x, float y, float width);

    void changeResolution(AlivcResolutionEnum resolution);

    void destroy() throws IllegalStateException;

    /**
     * The source is one of the six AlivcLiveAudioSource constants, for example MIXED_ALL or
     * REMOTE_USER, and the settings come from an AlivcLiveAudioFrameObserverConfig.
     */
    int enableAudioFrameObserver(boolean enable, AlivcLiveAudioSource audioSource, AlivcLiveAudioFrameObserverConfig audioObserverConfig);

    int enableAudioVolumeIndication(int interval, int smooth, int report_vad);

    int enableLocalCamera(boolean capture);

    int enableSEIVideoStream(boolean enable);

    int enableSpeakerphone(boolean enabled);

    void focusCameraAtAdjustedPoint(float x, float y, boolean is_auto_focus) throws IllegalArgumentException, IllegalStateException;

    int getAudioEffectPlayoutVolume(int effectId);

    int getAudioEffectPublishVolume(int effectId);

    int getBGMCurrentPosition();

    int getBGMDuration();

    /**
     * Returns one of the twelve AlivcLiveVideoCodecManufacturer constants, UNKNOWN among them, for
     * the stream that the boolean selects.
     */
    AlivcLiveVideoCodecManufacturer getCurrentEncoderManufacturer(boolean isCamera);

    int getCurrentExposure();

    AlivcLivePushStats getCurrentStatus();

    int getCurrentZoom() throws IllegalStateException;

    AlivcLivePushError getLastError();

    AlivcLivePushStatsInfo getLivePushStatsInfo() throws IllegalStateException;

    String getLiveTraceId();

    int getMaxZoom() throws IllegalStateException;

    String getParameter(String name);

    String getPushUrl();

    /**
     * getSupportedMinExposure, getSupportedMaxExposure and getCurrentExposure return plain ints
     * alongside setExposure, which takes one; none of the exposure calls declares an exception.
     */
    int getSupportedMaxExposure();

    int getSupportedMinExposure();

    AlivcEncodeType getVideoCodecType();

    AlivcLivePushVideoConfig getVideoConfig();

    /**
     * The only member that takes an AlivcLivePushConfig, and one of the calls declaring both
     * unchecked exceptions.
     */
    void init(Context context, AlivcLivePushConfig config) throws IllegalArgumentException, IllegalStateException;

    void inputStreamAudioData(byte[] data, int length, int sampleRate, int channel, long timestamp);

    /**
     * Same sample rate, channel and timestamp as inputStreamAudioData, but the data comes as a
     * long with an int size instead of a byte array with a length.
     */
    void inputStreamAudioPtr(long indata, int size, int sampleRate, int channel, long timestamp);

    void inputStreamVideoData(byte[] data, int width, int height, int stride, int size, long timestamp, int rotation);

    /**
     * Takes width, height, stride, size, timestamp and rotation as inputStreamVideoData does, with
     * the data given as a long instead of a byte array.
     */
    void inputStreamVideoPtr(long indata, int width, int height, int stride, int size, long timestamp, int rotation);

    boolean isCameraSupportAutoFocus();

    boolean isCameraSupportFlash();

    /**
     * isNetworkPushing and isPushing declare IllegalStateException, unlike isSpeakerphoneOn and
     * the two camera capability checks.
     */
    boolean isNetworkPushing() throws IllegalStateException;

    boolean isPushing() throws IllegalStateException;

    boolean isSpeakerphoneOn();

    int muteLocalCamera(boolean muted);

    /**
     * pause and resume both declare IllegalStateException, and resume also has a resumeAsync form.
     */
    void pause() throws IllegalStateException;

    int pauseAllAudioEffects();

    int pauseAudioEffect(int id);

    void pauseBGM() throws IllegalStateException;

    /**
     * pauseScreenCapture and resumeScreenCapture are void and declare IllegalStateException, while
     * startScreenShare and stopScreenShare return an int and declare nothing.
     */
    void pauseScreenCapture() throws IllegalStateException;

    /**
     * Each effect is named by an int id; the pause, resume, stop, volume and unload effect calls
     * take such an id, named id, soundId or effectId.
     */
    int playAudioEffect(int id, String name, AlivcLiveAudioEffectConfig config);

    int preloadAudioEffect(int id, String name);

    int pushExternalAudioStream(int source, AlivcLivePushAudioFrame frame);

    /**
     * The stream type comes from the player annotations package and is the same type
     * setExternalVideoSource takes.
     */
    int pushExternalVideoFrame(AlivcLivePusherRawDataSample rawDataSample, AlivcLivePlayVideoStreamType videoStreamType);

    /**
     * Unlike restartPush and restartPushAsync, which take no argument, this call takes a URL,
     * rePushURL.
     */
    void reconnectPushAsync(String rePushURL) throws IllegalStateException;

    void refreshPushURLToken(String pushURL);

    void removeDynamicsAddons(int type);

    int removeExternalAudioStream(int stream_id);

    void restartPush() throws IllegalStateException;

    void restartPushAsync() throws IllegalStateException;

    void resume() throws IllegalStateException;

    int resumeAllAudioEffects();

    void resumeAsync() throws IllegalStateException;

    int resumeAudioEffect(int soundId);

    void resumeBGM() throws IllegalStateException;

    void resumeScreenCapture() throws IllegalStateException;

    int sendDataChannelMessage(String message);

    void sendMessage(String info, int repeatCount, int keyFrameOnly, boolean lossReliability);

    void sendMessage(String info, int repeatCount, int keyFrameOnly, boolean lossReliability, int samplingWithCapture);

    /**
     * These two set the volume of all effects at once; the per-effect forms also take a soundId.
     */
    int setAllAudioEffectsPlayoutVolume(int volume);

    int setAllAudioEffectsPublishVolume(int volume);

    void setAudioDenoise(boolean enabled);

    /**
     * The voice effect setters each take one shown type: a beautify mode, a reverb mode, a reverb
     * parameter with a float, a voice change mode, an equalization band with a float gain, or a
     * double pitch.
     */
    int setAudioEffectBeautifyMode(AlivcLiveAudioEffectBeautifyMode mode);

    int setAudioEffectEqualizationParam(AlivcLiveAudioEffectEqualizationBandFrequency bandFrequency, float gain);

    int setAudioEffectPitchValue(double pitchValue);

    int setAudioEffectPlayoutVolume(int soundId, int volume);

    int setAudioEffectPublishVolume(int soundId, int volume);

    int setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode mode);

    int setAudioEffectReverbParamType(AlivcLiveAudioEffectReverbParamType paramType, float value);

    int setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode mode);

    /**
     * AlivcLiveAudioProfileQualityMode.getAudioProfileQualityMode derives a mode from the audio
     * format; for example 48000 Hz with 2 channels and superHigh false is above 32000 and stereo,
     * so it gives STEREO_HIGH.
     */
    int setAudioProfile(AlivcLiveAudioProfileQualityMode profileMode);

    void setAutoFocus(boolean enabled) throws IllegalStateException;

    void setBGMEarsBack(boolean enabled) throws IllegalStateException;

    void setBGMLoop(boolean loop) throws IllegalStateException;

    /**
     * setBGMVolume and setCaptureVolume declare IllegalArgumentException, unlike the int-returning
     * effect and external stream volume setters.
     */
    void setBGMVolume(int volume) throws IllegalStateException, IllegalArgumentException;

    void setCaptureVolume(int micVolume) throws IllegalStateException, IllegalArgumentException;

    int setChannelProfile(AlivcLiveChannelProfile channelProfile);

    /**
     * The three custom hooks are objects the caller supplies; AlivcLivePushCustomAudioFilter
     * declares no methods at all.
     */
    void setCustomAudioFilter(AlivcLivePushCustomAudioFilter customAudioFilter);

    void setCustomDetect(AlivcLivePushCustomDetect customDetect);

    void setCustomFilter(AlivcLivePushCustomFilter customFilter);

    void setExposure(int value);

    int setExternalAudioStreamPlayoutVolume(int type, int volume);

    int setExternalAudioStreamPublishVolume(int type, int volume);

    /**
     * The display mode argument is the same AlivcPreviewDisplayMode type that setPreviewMode
     * takes.
     */
    void setExternalVideoSource(boolean enable, boolean useTexture, AlivcLivePlayVideoStreamType playVideoStreamType, AlivcPreviewDisplayMode previewDisplayMode);

    void setFlash(boolean on) throws IllegalStateException;

    int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig config);

    /**
     * The six setLivePush...Listener methods each take one listener object and declare no
     * exception.
     */
    void setLivePushAudioFrameListener(AlivcLivePushAudioFrameListener callback);

    void setLivePushBGMListener(AlivcLivePushBGMListener livePushBGMListener);

    void setLivePushErrorListener(AlivcLivePushErrorListener errorListener);

    void setLivePushInfoListener(AlivcLivePushInfoListener infoListener);

    void setLivePushNetworkListener(AlivcLivePushNetworkListener networkListener);

    void setLivePushRenderContextListener(AlivcLivePushRenderContext renderContext);

    void setMinVideoBitrate(int minVideoBitrate) throws IllegalArgumentException, IllegalStateException;

    int setMixedWithMic(boolean mixed);

    void setLivePusherReference(AlivcLivePusher pusher);

    /**
     * The one-argument setMute declares IllegalStateException; the overload taking an
     * AlivcLiveMuteLocalAudioMode declares nothing.
     */
    void setMute(boolean mute) throws IllegalStateException;

    void setMute(boolean mute, AlivcLiveMuteLocalAudioMode muteLocalAudioMode);

    int setParameter(String info);

    /**
     * Preview and push mirroring have separate setters, matching the previewMirror and pushMirror
     * fields that StartPushEvent reports.
     */
    void setPreviewMirror(boolean previewMirror) throws IllegalStateException;

    void setPreviewMode(AlivcPreviewDisplayMode mode) throws IllegalStateException;

    void setPreviewOrientation(AlivcPreviewOrientationEnum orientation);

    void setPushMirror(boolean pushMirror) throws IllegalStateException;

    void setQualityMode(AlivcQualityModeEnum qualityMode) throws IllegalStateException;

    void setScreenOrientation(int orientation);

    void setTargetVideoBitrate(int targetVideoBitrate) throws IllegalArgumentException, IllegalStateException;

    void setVideoConfig(AlivcLivePushVideoConfig videoConfig);

    void setWatermarkVisible(boolean watermarkVisible);

    /**
     * setZoom, getCurrentZoom and getMaxZoom all use an int and all declare IllegalStateException;
     * only setZoom also declares IllegalArgumentException.
     */
    void setZoom(int zoom) throws IllegalArgumentException, IllegalStateException;

    /**
     * The method is void, so the snapshot reaches the caller through the AlivcSnapshotListener
     * rather than as a return value.
     */
    void snapshot(int width, int height, AlivcSnapshotListener snapshotListener);

    int startAudioCapture(boolean mixPlayer);

    /**
     * This form declares IllegalStateException, as pauseBGM, resumeBGM, stopBGMAsync and the BGM
     * setters do, while the overload taking an AlivcLiveBGMConfig declares nothing.
     */
    int startBGMAsync(String bgmPath) throws IllegalStateException;

    int startBGMAsync(String bgmPath, AlivcLiveBGMConfig bgmConfig);

    int startCamera(SurfaceView cameraPreview) throws IllegalStateException;

    int startCameraMix(float x, float y, float width, float height);

    int startIntelligentDenoise();

    int startLastMileDetect(AlivcLiveNetworkQualityProbeConfig networkQualityProbeConfig);

    int startLocalDualAudioStream();

    /**
     * Returns a boolean where other start calls return an int or nothing, and its counterpart
     * stopLocalRecord is void.
     */
    boolean startLocalRecord(AlivcLiveLocalRecordConfig alivcLiveLocalRecordConfig);

    /**
     * Preview starts on a SurfaceView, either here or through startPreviewAsync, or inside a
     * FrameLayout with an encode flag, the same arguments updatePreview takes.
     */
    void startPreview(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException;

    void startPreview(Context context, FrameLayout frameLayout, boolean encode) throws IllegalArgumentException, IllegalStateException;

    void startPreviewAsync(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException;

    void startPush(String url) throws IllegalArgumentException, IllegalStateException;

    void startPushAsync(String url) throws IllegalArgumentException, IllegalStateException;

    int startScreenShare();

    int stopAllAudioEffects();

    int stopAudioCapture();

    int stopAudioEffect(int effectId);

    void stopBGMAsync() throws IllegalStateException;

    void stopCamera();

    void stopCameraMix();

    int stopIntelligentDenoise();

    int stopLastMileDetect();

    int stopLocalDualAudioStream();

    void stopLocalRecord();

    void stopPreview() throws IllegalStateException;

    void stopPush() throws IllegalStateException;

    int stopScreenShare();

    void switchCamera() throws IllegalStateException;

    int unloadAudioEffect(int effectId);

    void updatePreview(Context context, FrameLayout frameLayout, boolean encode);
}
