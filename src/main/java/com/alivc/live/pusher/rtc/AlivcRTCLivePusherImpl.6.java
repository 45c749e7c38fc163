/*
 * Adapts the live pusher API onto the RTC engine. Each public call logs itself, checks its guards
 * (whether the push carries audio or video, and whether getAliRtcEngineInstance returns an
 * engine), then forwards to AliRtcEngine or to the RtcEngineProxy. Enum arguments are translated
 * with RtcEnumConverter. Most int-returning calls give -1 when a guard fails and pass the engine's
 * code through otherwise. Restart, reconnect, resume and the BGM ear-back and loop setters also
 * send events through mLiveEventReporter when it is set, and setBGMLoop relies on the stored
 * accompaniment config and path.
 */
package com.alivc.live.pusher.rtc;

import android.text.TextUtils;
import com.alivc.live.annotations.AlivcLiveAudioEffectBeautifyMode;
import com.alivc.live.annotations.AlivcLiveAudioEffectEqualizationBandFrequency;
import com.alivc.live.annotations.AlivcLiveAudioEffectReverbParamType;
import com.alivc.live.annotations.AlivcLiveAudioProfileQualityMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.SetBgmEarsBackReport;
import com.alivc.live.biz.logreport.SetBgmLoopReport;
import com.alivc.live.biz.logreport.ReconnectReport;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusherRawDataSample;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.nio.charset.StandardCharsets;

import org.webrtc.utils.AlivcLog;

// Implements the pusher API by forwarding calls to the RTC engine.
@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {

    /**
     * Taken once from RtcEngineProxy.getInstance() when the object is built. Token refresh,
     * push-image removal and the audio profile go through this proxy, while every other call goes
     * straight to the engine.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    /**
     * When this is null, setAudioProfile falls back to AUDIO_SCENE_DEFAULT_MODE instead of the
     * configured scene mode.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = null;

    /**
     * Reused by setBGMLoop, which overwrites startPosMs and loopCycles in place before restarting
     * the accompaniment. While it is null, loop changes only produce the report.
     */
    private AliRtcEngine.AliRtcAudioAccompanyConfig mAudioAccompanyConfig = null;

    /**
     * Path handed back to startAudioAccompany when the loop setting changes. If it is null or
     * empty, setBGMLoop skips the restart.
     */
    private String mCurrentBGMPathUrl = null;

    /**
     * Optional sink for analytics events. Every reporting method checks it for null, so with no
     * reporter the engine calls still run and no events are sent.
     */
    private LiveEventReporter mLiveEventReporter = null;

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
        return aliRtcEngine.pushExternalVideoFrame(RtcEnumConverter.convert(rawDataSample), RtcEnumConverter.convert(videoStreamType));
    }

    /**
     * Performs the same restartPushInternal as restartPush. It then reports a reconnect event with
     * default ReconnectParams instead of a start-push event.
     */
    @Override
    public void reconnectPushAsync(String rePushURL) throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] reconnectPushAsync");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] refreshPushURLToken: " + pushURL);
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] removeExternalAudioStream: [" + stream_id + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        int errorCode = aliRtcEngine.removeExternalAudioStream(stream_id);
        AlivcLog.i("AlivcRTCLivePusherImpl", "removeExternalAudioStream: [end][" + errorCode + "]");
        return errorCode;
    }

    /**
     * Differs from restartPushAsync only in the isSync flag given to reportStartPushEvent. Both
     * call the same restartPushInternal, so the flag affects only the reported event.
     */
    @Override
    public void restartPush() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] restartPush");
        final boolean isSync = true;

        restartPushInternal();
        // The first argument is true for both restart variants.
        reportStartPushEvent(true, isSync);
    }

    @Override
    public void restartPushAsync() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] restartPushAsync");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resume");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resumeAllAudioEffects");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.resumeAllAudioEffects();
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "resumeAllAudioEffects: [end][" + errCode + "]");
        return errCode;
    }

    @Override
    public void resumeAsync() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resumeAsync");
        final boolean isSync = false;

        rtcEngineProxy.removePushImage();
        reportResumeEvent(isSync);
    }

    @Override
    public int resumeAudioEffect(int soundId) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resumeAudioEffect: [" + soundId + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.resumeAudioEffect(soundId);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "resumeAudioEffect: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Returns nothing, so the engine's error code is only logged. A missing engine makes the call
     * return silently.
     */
    @Override
    public void resumeBGM() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resumeBGM");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int errCode = aliRtcEngine.resumeAudioAccompany();
        AlivcLog.i("AlivcRTCLivePusherImpl", "resumeBGM: [end][" + errCode + "]");
    }

    /**
     * Only logs the call and changes no engine state.
     */
    @Override
    public void resumeScreenCapture() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] resumeScreenCapture");
    }

    /**
     * A null or empty message returns -1 before the engine is looked up. The text is sent as UTF-8
     * bytes in a custom-type data channel message, so "é" is one char but two bytes.
     */
    @Override
    public int sendDataChannelMessage(String message) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] sendDataChannelMessage: [" + message + "]");

        if (TextUtils.isEmpty(message)) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "invalid info, message is empty");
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
            AlivcLog.e("AlivcRTCLivePusherImpl", "invalid info, info is empty");
            return;
        }

        // The limit counts UTF-16 chars, not encoded bytes. A 4000-char string of non-ASCII text
        // can therefore reach up to 12000 UTF-8 bytes in the call below.
        if (info.length() > 4000) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "invalid info, info is oversize, max length is 4000");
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
            AlivcLog.e("AlivcRTCLivePusherImpl", "invalid info, info is empty");
            return;
        }

        if (info.length() > 4000) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "invalid info, info is oversize, max length is 4000");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAllAudioEffectsPlayoutVolume: [" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAllAudioEffectsPlayoutVolume(volume);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "setAllAudioEffectsPlayoutVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Same shape as setAllAudioEffectsPlayoutVolume: no range check here, and -1 when there is no
     * engine.
     */
    @Override
    public int setAllAudioEffectsPublishVolume(int volume) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAllAudioEffectsPublishVolume: [" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAllAudioEffectsPublishVolume(volume);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "setAllAudioEffectsPublishVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Delegates entirely to setAudioDenoiseInternal and returns nothing.
     */
    @Override
    public void setAudioDenoise(boolean enabled) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioDenoise: [" + enabled + "]");

        setAudioDenoiseInternal(enabled);
    }

    /**
     * In a push without audio this returns -1 before the engine is touched, so the engine never
     * sees effect calls in that mode. The mode is converted to the engine enum.
     */
    @Override
    public int setAudioEffectBeautifyMode(AlivcLiveAudioEffectBeautifyMode mode) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectBeautifyMode: [" + mode + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        return aliRtcEngine.setAudioEffectBeautifyMode(RtcEnumConverter.convert(mode));
    }

    /**
     * Has the same audio and engine guards as setAudioEffectBeautifyMode. The gain is passed
     * through unchanged with only the band converted.
     */
    @Override
    public int setAudioEffectEqualizationParam(AlivcLiveAudioEffectEqualizationBandFrequency bandFrequency, float gain) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectEqualizationParam: [" + bandFrequency + "][" + gain + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectEqualizationParam(RtcEnumConverter.convert(bandFrequency), gain);
    }

    /**
     * Has the same guards. pitchValue is forwarded as given, with no range check here.
     */
    @Override
    public int setAudioEffectPitchValue(double pitchValue) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectPitchValue: [" + pitchValue + "]");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectPlayoutVolume: [" + soundId + "][" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAudioEffectPlayoutVolume(soundId, volume);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "setAudioEffectPlayoutVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Mirrors setAudioEffectPlayoutVolume, but for the publish side of the given sound.
     */
    @Override
    public int setAudioEffectPublishVolume(int soundId, int volume) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectPublishVolume: [" + soundId + "][" + volume + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        int errCode = -1;
        if (aliRtcEngine != null) {
            errCode = aliRtcEngine.setAudioEffectPublishVolume(soundId, volume);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "setAudioEffectPublishVolume: [end][" + errCode + "]");
        return errCode;
    }

    /**
     * Unlike most guarded setters, this one logs an error before returning -1 in a push without
     * audio.
     */
    @Override
    public int setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectReverbMode: [" + mode + "]");

        if (!isPushHasAudio()){
            AlivcLog.e("AlivcRTCLivePusherImpl","Sound effect can not be used on the video only mode!");
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectReverbMode(RtcEnumConverter.convert(mode));
    }

    /**
     * Has the same guards as the other effect setters. Only the parameter type is converted, and
     * the value is passed through.
     */
    @Override
    public int setAudioEffectReverbParamType(AlivcLiveAudioEffectReverbParamType paramType, float value) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectReverbParamType: [" + paramType + "][" + value + "]");

        if (!isPushHasAudio()){
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
    
        return aliRtcEngine.setAudioEffectReverbParamType(RtcEnumConverter.convert(paramType), value);
    }

    /**
     * Logs an error in a push without audio, like setAudioEffectReverbMode.
     */
    @Override
    public int setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioEffectVoiceChangeMode: [" + mode + "]");

        if (!isPushHasAudio()){
            AlivcLog.e("AlivcRTCLivePusherImpl","Sound effect can not be used on the video only mode!");
            return -1;
        }

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        // The engine method is named setAudioEffectVoiceChangerMode, so the converted mode goes
        // there.
        return aliRtcEngine.setAudioEffectVoiceChangerMode(RtcEnumConverter.convert(mode));
    }

    /**
     * The scene mode comes from the stored push config, or defaults when no config is held. Both
     * are passed to the proxy, whose result is returned.
     */
    @Override
    public int setAudioProfile(AlivcLiveAudioProfileQualityMode profileMode) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAudioProfile: [" + profileMode + "]");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setAutoFocus: [" + enabled + "]");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setBGMEarsBack: [" + enabled + "]");

        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int errCode = aliRtcEngine.enableEarBack(enabled);
        AlivcLog.i("AlivcRTCLivePusherImpl", "setBGMEarsBack: [end][" + errCode + "]");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setBGMLoop: [" + loop + "]");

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
            AlivcLog.i("AlivcRTCLivePusherImpl", "setBGMLoop: [end][" + errCode + "]");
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
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setBGMVolume: [" + volume + "]");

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
        AlivcLog.i("AlivcRTCLivePusherImpl", "setBGMVolume: [end][" + rectifiedVolume + "]");
    }

}
