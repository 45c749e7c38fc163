// Stand-in for the real-time engine (com.alivc.rtc.AliRtcEngine), the native media engine and its
// servers, which can't be had here. It produces no media: it keeps what it is told (listeners,
// observers, configs, mute and publish flags, channel and user), answers the calls it accepts with
// 0, and tells the registered listener and notify, on the caller's thread, what an engine would
// when something starts or ends: a join or a leave (with the connection status), a publish change
// (with the first packet sent), an RTS publish or subscribe, a subscribe, an accompaniment, a
// preview's first local frame. On the main looper it tells when an accompaniment ends, and the
// statistics every two seconds while publishing. Pushed audio goes to the audio frame observer.
package com.alivc.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Range;
import android.view.SurfaceView;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.utils.AlivcLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AliRtcEngine {
    private static final String TAG = "AliRtcEngine";
    private static final String SDK_VERSION = "0.0.0-stand-in";

    // ------------------------------------------------------------------ enums

    public enum AliEngineLiveTranscodingErrorCode {
        /**
         * This enum has no constants, so no value exists and its constructor and getValue are
         * never reached; the real enum lists transcoding error codes.
         */
        ;
        private final int value;
        AliEngineLiveTranscodingErrorCode(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcAudioAccompanyErrorCode { AliRtcAudioAccompanyNoError, AliRtcAudioAccompanyOpenFailed }

    public enum AliRtcAudioAccompanyStateCode {
        AliRtcAudioAccompanyStarted, AliRtcAudioAccompanyStopped, AliRtcAudioAccompanyPaused,
        AliRtcAudioAccompanyResumed, AliRtcAudioAccompanyEnded, AliRtcAudioAccompanyFailed
    }

    public enum AliRtcAudioEffectBeautifyMode {
        AliRtcSdk_AudioEffect_Beautify_Off, AliRtcSdk_AudioEffect_Beautify_Magnetic,
        AliRtcSdk_AudioEffect_Beautify_Fresh, AliRtcSdk_AudioEffect_Beautify_Mode_Max
    }

    public enum AliRtcAudioEffectEqualizationBandFrequency {
        AliRtcSdk_AudioEffect_EqualizationBand31, AliRtcSdk_AudioEffect_EqualizationBand62,
        AliRtcSdk_AudioEffect_EqualizationBand125, AliRtcSdk_AudioEffect_EqualizationBand250,
        AliRtcSdk_AudioEffect_EqualizationBand500, AliRtcSdk_AudioEffect_EqualizationBand1K,
        AliRtcSdk_AudioEffect_EqualizationBand2K, AliRtcSdk_AudioEffect_EqualizationBand4K,
        AliRtcSdk_AudioEffect_EqualizationBand8K, AliRtcSdk_AudioEffect_EqualizationBand16K
    }

    public enum AliRtcAudioEffectReverbMode {
        AliRtcSdk_AudioEffect_Reverb_Off, AliRtcSdk_AudioEffect_Reverb_Vocal_I, AliRtcSdk_AudioEffect_Reverb_Vocal_II,
        AliRtcSdk_AudioEffect_Reverb_Bathroom, AliRtcSdk_AudioEffect_Reverb_Small_Room_Bright,
        AliRtcSdk_AudioEffect_Reverb_Small_Room_Dark, AliRtcSdk_AudioEffect_Reverb_Medium_Room,
        AliRtcSdk_AudioEffect_Reverb_Large_Room, AliRtcSdk_AudioEffect_Reverb_Church_Hall
    }

    public enum AliRtcAudioEffectReverbParamType {
        AliRtcSdk_AudioEffect_Reverb_Room_Size, AliRtcSdk_AudioEffect_Reverb_Pre_Delay,
        AliRtcSdk_AudioEffect_Reverb_Reverberance, AliRtcSdk_AudioEffect_Reverb_Hf_Damping,
        AliRtcSdk_AudioEffect_Reverb_Tone_Low, AliRtcSdk_AudioEffect_Reverb_Tone_High,
        AliRtcSdk_AudioEffect_Reverb_Dry_Gain, AliRtcSdk_AudioEffect_Reverb_Wet_Gain
    }

    public enum AliRtcAudioEffectVoiceChangerMode {
        AliRtcSdk_AudioEffect_Voice_Changer_OFF, AliRtcSdk_AudioEffect_Voice_Changer_Oldman,
        AliRtcSdk_AudioEffect_Voice_Changer_Babyboy, AliRtcSdk_AudioEffect_Voice_Changer_Babygirl,
        AliRtcSdk_AudioEffect_Voice_Changer_Robot, AliRtcSdk_AudioEffect_Voice_Changer_Daimo,
        AliRtcSdk_AudioEffect_Voice_Changer_Ktv, AliRtcSdk_AudioEffect_Voice_Changer_Echo
    }

    public enum AliRtcAudioFrameObserverOperationMode {
        AliRtcAudioDataObserverOperationModeReadOnly, AliRtcAudioDataObserverOperationModeWriteOnly,
        AliRtcAudioDataObserverOperationModeReadWrite
    }

    public enum AliRtcAudioFrameObserverUserDefinedInfoBitMask {
        AliRtcAudioFrameObserverUserDefinedInfoBitMaskMixExCapture(1),
        AliRtcAudioFrameObserverUserDefinedInfoBitMaskMixExRender(2);
        private final int value;
        AliRtcAudioFrameObserverUserDefinedInfoBitMask(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcAudioNumChannel { AliRtcMonoAudio, AliRtcStereoAudio }

    public enum AliRtcAudioProfile {
        AliRtcEngineLowQualityMode, AliRtcEngineBasicQualityMode, AliRtcEngineHighQualityMode,
        AliRtcEngineStereoHighQualityMode, AliRtcEngineSuperHighQualityMode, AliRtcEngineStereoSuperHighQualityMode
    }

    public enum AliRtcAudioQuality { AliRtcAudioQualityLow, AliRtcAudioQualityMidium, AliRtcAudioQualityHigh }

    /**
     * Empty here, so no audio route can be named or reported; the real enum lists the routes the
     * engine can play through.
     */
    public enum AliRtcAudioRouteType { }

    public enum AliRtcAudioSampleRate {
        AliRtcAudioSampleRate_16000, AliRtcAudioSampleRate_32000, AliRtcAudioSampleRate_44100, AliRtcAudioSampleRate_48000
    }

    public enum AliRtcAudioScenario {
        AliRtcSceneDefaultMode, AliRtcSceneMediaMode, AliRtcSceneMusicMode, AliRtcSceneEducationMode,
        AliRtcSceneChatroomMode, AliRtcSceneKtvMode
    }

    public enum AliRtcAudioSource {
        AliRtcAudioSourceCaptured, AliRtcAudioSourceProcessCaptured, AliRtcAudioSourcePub,
        AliRtcAudioSourcePlayback, AliRtcAudioSourceMixedAll, AliRtcAudioSourceRemoteUser
    }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic, AliRtcAudioTrackDual, AliRtcAudioTrackBoth }

    public enum AliRtcCameraDirection { CAMERA_REAR, CAMERA_FRONT }

    public enum AliRtcCaptureOutputPreference {
        ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO, ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,
        ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW
    }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusInit, AliRtcConnectionStatusDisconnected, AliRtcConnectionStatusConnecting,
        AliRtcConnectionStatusConnected, AliRtcConnectionStatusReconnecting, AliRtcConnectionStatusFailed
    }

    public enum AliRtcConnectionStatusChangeReason {
        AliRtcConnectionChangedDummyReason(0), AliRtcConnectionMediaPathChanged(1),
        AliRtcConnectionSignalingHeartbeatTimeout(2), AliRtcConnectionSignalingHeartbeatAlive(3),
        AliRtcConnectionSignalingHttpDnsResolved(4), AliRtcConnectionSignalingHttpDnsFailure(5),
        AliRtcConnectionSignalingGslbFailure(6), AliRtcConnectionSignalingGslbSucccess(7),
        AliRtcConnectionSignalingJoinRoomFailure(8), AliRtcConnectionSignalingJoinRoomSuccess(9),
        AliRtcConnectionSignalingLeaveRoom(10), AliRtcConnectionSignalingConnecting(11),
        AliRtcConnectionChangedNetworkInterrupted(12);
        private final int value;
        AliRtcConnectionStatusChangeReason(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcDataMsgType { AliEngineDataMsgCustom }

    public enum AliRtcEngineLocalDeviceExceptionType {
        AliEngineLocalDeviceExceptionTypeMicOpenFail, AliEngineLocalDeviceExceptionTypeMicInterrupt,
        AliEngineLocalDeviceExceptionTypeMicAuthFail, AliEngineLocalDeviceExceptionTypeMicNotAvailable,
        AliEngineLocalDeviceExceptionTypeSpeakerOpenFail, AliEngineLocalDeviceExceptionTypeSpeakerInterrupt,
        AliEngineLocalDeviceExceptionTypeSpeakerNotAvailable, AliEngineLocalDeviceExceptionTypeAudioDeviceException,
        AliEngineLocalDeviceExceptionTypeCameraOpenFail, AliEngineLocalDeviceExceptionTypeCameraInterrupt,
        AliEngineLocalDeviceExceptionTypeCameraAuthFail, AliEngineLocalDeviceExceptionTypeDisplayExecption,
        AliEngineLocalDeviceExceptionTypeVideoDeviceException
    }

    /**
     * Empty here, unlike the real enum, which names the local device kinds.
     */
    public enum AliRtcEngineLocalDeviceType { }

    public enum AliRtcLiveTranscodingAudioSampleRate {
        AliRtcLiveTranscoding_HZ_16000, AliRtcLiveTranscoding_HZ_32000, AliRtcLiveTranscoding_HZ_44100, AliRtcLiveTranscoding_HZ_48000
    }

    public enum AliRtcLiveTranscodingCropMode { AliRtcLiveTranscodingCrop, AliRtcLiveTranscodingFill }

    public enum AliRtcLiveTranscodingMediaProcessMode { AliRtcLiveTranscodingNormal }

    public enum AliRtcLiveTranscodingMixMode { AliRtcLiveTranscodingSINGLE, AliRtcLiveTranscodingMIX }

    public enum AliRtcLiveTranscodingSourceType { AliRtcLiveTranscodingCamera, AliRtcLiveTranscodingShareScreen }

    public enum AliRtcLiveTranscodingState {
        /**
         * No constants, so no transcoding state can be passed or reported, unlike the real enum.
         */
        ;
        private final int value;
        AliRtcLiveTranscodingState(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcLiveTranscodingStreamType { AliRtcLiveTranscodingOrigin, AliRtcLiveTranscodingAudio, AliRtcLiveTranscodingVideo }

    public enum AliRtcLiveTranscodingTaskProfile { AliRtcLiveTranscoding_Profile_Mixed, AliRtcLiveTranscoding_Profile_16IN_1080P }

    public enum AliRtcLiveTranscodingVideoCodec { AliRtcLiveTranscodingVideoCodec_H264, AliRtcLiveTranscodingVideoCodec_H265 }

    public enum AliRtcLogLevel { AliRtcLogLevelInfo, AliRtcLogLevelWarn, AliRtcLogLevelError, AliRtcLogLevelNone }

    public enum AliRtcMuteLocalAudioMode {
        AliRtcMuteAudioModeDefault(0), AliRtcMuteAllAudioMode(1), AliRtcMuteOnlyMicAudioMode(2), AliRtcMuteLocalAudioMax(3);
        private final int value;
        AliRtcMuteLocalAudioMode(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent, AliRtcNetworkGood, AliRtcNetworkPoor, AliRtcNetworkBad, AliRtcNetworkVeryBad,
        AliRtcNetworkDisconnected
    }

    public enum AliRtcPublishState { AliRtcStatsPublishIdle, AliRtcStatsNoPublish, AliRtcStatsPublishing, AliRtcStatsPublished }

    public enum AliRtcRecordFormat { AliRtcRecordFormatAAC, AliRtcRecordFormatWAV, AliRtcRecordFormatMP4 }

    public enum AliRtcRecordType { AliRtcRecordTypeAudio, AliRtcRecordTypeVideo }

    public enum AliRtcRecordVideoEncodeMode { AliRtcRecordReusingEncoderMode }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllEnabled, AliRtcRenderMirrorModeAllDisable }

    public enum AliRtcRenderMode { AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeClip }

    public enum AliRtcRotationMode {
        AliRtcRotationMode_0(0), AliRtcRotationMode_90(90), AliRtcRotationMode_180(180), AliRtcRotationMode_270(270);
        private final int value;
        AliRtcRotationMode(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRTCSdkChannelProfile { AliRTCSdkCommunication, AliRTCSdkInteractiveLive, AliRTCSdkInteractiveWithLowLatencyLive }

    /**
     * Only the interactive role exists here; the real enum also has a live audience role.
     */
    public enum AliRTCSdkClientRole { AliRTCSdkInteractive }

    public enum AliRtcSubscribeState { AliRtcStatsSubscribeIdle, AliRtcStatsNoSubscribe, AliRtcStatsSubscribing, AliRtcStatsSubscribed }

    public enum AliRtcTrascodingPublishTaskStatus { AliRtcTrascodingPublishTaskStatusUpdate }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit, AliRtcUserOfflineDropped, AliRtcUserOfflineBecomeAudience }

    public enum AliRtcVideoCodecKindType { AliRtcVideoCodecKind_Encoder }

    public enum AliRtcVideoCodecManufacturer {
        AliRtcVideoCodecManufactureropenH264, AliRtcVideoCodecManufacturerX264, AliRtcVideoCodecManufacturerX265,
        AliRtcVideoCodecManufacturerS265, AliRtcVideoCodecManufacturerFFMPEG, AliRtcVideoCodecManufacturerQsvIntel,
        AliRtcVideoCodecManufacturerNvidia, AliRtcVideoCodecManufacturerAMD, AliRtcVideoCodecManufacturerMicrosoft,
        AliRtcVideoCodecManufacturerVideoToolbox, AliRtcVideoCodecManufacturerMediaCodec, AliRtcVideoCodecManufacturerUnknown
    }

    public enum AliRtcVideoEncoderMirrorMode {
        AliRtcVideoEncoderMirrorModeDisabled(0), AliRtcVideoEncoderMirrorModeEnabled(1);
        private final int value;
        AliRtcVideoEncoderMirrorMode(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcVideoEncoderOrientationMode {
        AliRtcVideoEncoderOrientationModeFixedLandscape(1), AliRtcVideoEncoderOrientationModeFixedPortrait(2);
        private final int value;
        AliRtcVideoEncoderOrientationMode(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcVideoFormat {
        AliRtcVideoFormatBGR24, AliRtcVideoFormatRGB24, AliRtcVideoFormatARGB, AliRtcVideoFormatBGRA, AliRtcVideoFormatRGBA,
        AliRtcVideoFormatI420, AliRtcVideoFormatNV21, AliRtcVideoFormatNV12, AliRtcVideoFormatTexture2D,
        AliRtcVideoFormatTextureOES, AliRtcVideoFormatH264, AliRtcVideoFormatH265
    }

    public enum AliRtcVideoObserPosition {
        AliRtcPositionPostCapture(1), AliRtcPositionPreRender(2);
        private final int value;
        AliRtcVideoObserPosition(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum AliRtcVideoQuality { AliRtcVideoQualityDefault }

    /**
     * This enum and the two after it have no constants here, unlike the real ones, so no video
     * state, reason or stream type can be named.
     */
    public enum AliRtcVideoReason { }

    public enum AliRtcVideoSourceType { AliRTCSdkVideoSourceScreenShareType }

    public enum AliRtcVideoState { }

    public enum AliRtcVideoStreamType { }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    // ----------------------------------------------------------- data classes

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCaptureOutputPreference preference;
        public AliRtcCameraDirection cameraDirection;
    }

    public static class AliRtcAudioAccompanyConfig {
        public boolean onlyLocalPlay;
        public boolean replaceMic;
        public int loopCycles;
        public int startPosMs;
        public int publishVolume;
        public int playoutVolume;
    }

    public static class AliRtcAudioEffectConfig {
        public boolean needPublish;
        public int loopCycles;
        public int startPosMs;
        public int publishVolume;
        public int playoutVolume;
    }

    public static class AliRtcAudioFileInfo {
    }

    public static class AliRtcAudioFrame {
        public long dataPtr;
        public byte[] data;
        public int numSamples;
        public int bytesPerSample;
        public int numChannels;
        public int sampleRate;
        public int samplesPerSec;
    }

    public static class AliRtcAudioFrameObserverConfig {
        public AliRtcAudioSampleRate sampleRate;
        public AliRtcAudioNumChannel channels;
        public AliRtcAudioFrameObserverOperationMode mode;
        public int userDefinedInfo;
    }

    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
        public int mSpeechstate;
    }

    public static class AliRtcDataChannelMsg {
        public AliRtcDataMsgType type;
        public byte[] data;
    }

    public static class AliRtcExternalAudioStreamConfig {
        public int channels;
        public int sampleRate;
        public int playoutVolume;
        public int publishVolume;
        public int publishStream;
    }

    public static class AliRtcLocalAudioStats {
        public int sentBitrate;
        public int sentSamplerate;
    }

    public static class AliRtcLocalVideoStats {
        public int captureFps;
        public int encodeFps;
        public int actualEncodeBitrate;
        public int sentBitrate;
        public int sentFps;
    }

    public static class AlirtcNetworkQualityProbeConfig {
        public boolean probeUplink;
        public boolean probeDownlink;
        public int expectedUplinkBitrateKbps;
        public int expectedDownlinkBitrateKbps;
    }

    public static class AlirtcNetworkQualityProbeResult {
        public int rtt;
        public int uplinkPacketLossRate;
        public int upLinkJitter;
        public int upLinkAvailableBandwidth;
        public int downLinkPacketLossRate;
        public int downLinkJitter;
        public int downLinkAvailableBandwidth;
    }

    public static class AliRtcRawDataFrame {
        public AliRtcVideoFormat format;
        public int width;
        public int height;
        public int rotation;
        public int videoFrameLength;
        public int[] lineSize;
        public byte[] frame;
        public int cropLeft;
        public int cropTop;
        public int cropRight;
        public int cropBottom;
        public long timestamp;
        public String filePath;
        public int textureId;
        public float[] transformMatrix;
        public android.opengl.EGLContext eglContext14;
        public javax.microedition.khronos.egl.EGLContext eglContext10;

        public AliRtcRawDataFrame() {
        }

        public AliRtcRawDataFrame(byte[] data) {
            this.frame = data;
        }
    }

    public static class AliRtcRecordAudioConfig {
        public boolean externalPcmRenderRecording;
        public boolean externalPcmCaptureRecording;
        public AliRtcAudioSampleRate sampleRate;
        public AliRtcAudioQuality quality;
    }

    public static class AliRtcRecordVideoConfig {
        public AliRtcVideoQuality quality;
        public AliRtcRecordVideoEncodeMode encodeMode;
    }

    public static class AliRtcRemoteAudioStats {
        public String userId;
        public AliRtcAudioTrack audioTrack;
        public int audioTotalFrozenTime;
        public int audioTotalFrozenRate;
        public int rcvdBitrate;
        public int audioLossRate;
        public int jitter_buffer_delay;
        public int network_transport_delay;
    }

    public static class AliRtcRemoteVideoStats {
        public String userId;
        public int width;
        public int height;
        public int decodeFps;
        public int renderFps;
        public int videoTotalFrozenTime;
        public int videoTotalFrozenRate;
    }

    public static class AliRtcStats {
        public long availableSendKbitrate;
        public long sentKbitrate;
        public long rcvdKbitrate;
        public long sentBytes;
        public long rcvdBytes;
        public long videoRcvdKbitrate;
        public long videoSentKbitrate;
        public long callDuration;
        public long sentLossRate;
        public long sentLossPkts;
        public long sentExpectedPkts;
        public long rcvdLossRate;
        public long rcvdLossPkts;
        public long rcvdExpectedPkts;
        public long lastmileDelay;
        public float cpuUsage;
        public float systemCpuUsage;
    }

    public static class AliRtcVideoCanvas {
        public View view;
        public int backgroundColor;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
        public AliRtcRotationMode rotationMode;
    }

    public static class AliRtcVideoDimensions {
        public int width;
        public int height;

        public AliRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoDimensions dimensions;
        public int frameRate;
        public int bitrate;
        public int minBitrate;
        public int keyFrameInterval;
        public boolean forceStrictKeyFrameInterval;
        public AliRtcVideoEncoderMirrorMode mirrorMode;
        public AliRtcVideoEncoderOrientationMode orientationMode;
        public AliRtcRotationMode rotationMode;
    }

    public static class AliRtcVideoSample {
        public long dataFrameY;
        public long dataFrameU;
        public long dataFrameV;
        public byte[] data;
        public AliRtcVideoFormat format;
        public int width;
        public int height;
        public int strideY;
        public int strideU;
        public int strideV;
        public int rotate;
        public long extraData;
        public int textureid;
        public float[] matrix;
        public long glContex;
    }

    // ---------------------------------------------------------- observer types

    public abstract static class AliRtcVideoObserver {
        public boolean onLocalVideoSample(AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) { return false; }
        public boolean onPreEncodeVideoSample(AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) { return false; }
        public boolean onRemoteVideoSample(String uid, AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) { return false; }
        public boolean onGetSmoothRenderingEnabled() { return false; }
        public int onGetVideoAlignment() { return 0; }
        public AliRtcVideoFormat onGetVideoFormatPreference() { return AliRtcVideoFormat.AliRtcVideoFormatI420; }
        public boolean onGetIfUserFetchObserverData() { return false; }
        public boolean onGetObserverDataMirrorApplied() { return false; }
        public int onGetObservedFramePosition() { return AliRtcVideoObserPosition.AliRtcPositionPostCapture.getValue(); }
    }

    public abstract static class AliRtcAudioVolumeObserver {
        public void onActiveSpeaker(String uid) {}
        public void onAudioVolume(List<AliRtcAudioVolume> speakers, int totalVolume) {}
    }

    public interface AliRtcAudioFrameObserver {
        boolean onCapturedAudioFrame(AliRtcAudioFrame frame);
        boolean onMixedAllAudioFrame(AliRtcAudioFrame frame);
        boolean onPlaybackAudioFrame(AliRtcAudioFrame frame);
        boolean onProcessCapturedAudioFrame(AliRtcAudioFrame frame);
        boolean onPublishAudioFrame(AliRtcAudioFrame frame);
        boolean onRemoteUserAudioFrame(String uid, AliRtcAudioFrame frame);
    }

    public interface AliRtcTextureObserver {
        void onTextureCreate(long context);
        void onTextureDestroy();
        int onTextureUpdate(int textureId, int width, int height, AliRtcVideoSample sample);
    }

    // ------------------------------------------------------------ static part

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;
    private static boolean uploadLogEnabled = true;
    private static AliRtcLogLevel logLevel = AliRtcLogLevel.AliRtcLogLevelInfo;

    public static synchronized AliRtcEngine getInstance(Context context, String extras) {
        if (instance == null) {
            instance = new AliRtcEngine(context);
        }
        instance.setExtras(extras);
        return instance;
    }

    /**
     * Always gives this fixed string, whereas the real engine reports the version of its own
     * native build.
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * This mode, the upload switch and the log level below are only kept in statics that nothing
     * here reads, while the real engine applies them.
     */
    public static void setH5CompatibleMode(int enable) {
        h5CompatibleMode = enable;
    }

    public static void enableUploadLog(boolean enable) {
        uploadLogEnabled = enable;
    }

    public static void setLogLevel(AliRtcLogLevel level) {
        logLevel = level;
    }

    public static void setLogDirPath(String path) {
        AlivcLog.setLogDirPath(path);
    }

    /**
     * Gives only the code in hex, so 16 becomes "engine error 0x10", while the real engine returns
     * a readable description of the error.
     */
    public static String getErrorDescription(int errorCode) {
        return "engine error 0x" + Integer.toHexString(errorCode);
    }

    // ---------------------------------------------------------- instance state

    private final Context context;
    private final Map<String, String> extras = new HashMap<>();
    private final Map<String, String> parameters = new HashMap<>();

    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private AliRtcAudioVolumeObserver audioVolumeObserver;
    private AliRtcAudioFrameObserver audioFrameObserver;
    private AliRtcVideoObserver videoObserver;
    private AliRtcTextureObserver localTextureObserver;
    private boolean textureContextCreated;

    private AliRTCSdkChannelProfile channelProfile = AliRTCSdkChannelProfile.AliRTCSdkCommunication;
    private AliRTCSdkClientRole clientRole = AliRTCSdkClientRole.AliRTCSdkInteractive;
    private boolean subscribeAllAudio = true;
    private boolean subscribeAllVideo = true;
    private boolean statsReport = true;
    private boolean encryption;

    // call
    private AliRtcAuthInfo authInfo;
    private String userName;
    private String channel;
    private long joinTime; // start of the call or RTS publish
    private boolean inCall;

    // publishing: what the caller asked for, and what was last reported
    private boolean publishAudio = true;
    private boolean publishDualAudio;
    private boolean publishVideo = true;
    private boolean screenSharing;
    private final Map<String, AliRtcPublishState> publishStates = new HashMap<>();
    private final Set<String> rtsPublishUrls = new HashSet<>();
    private final Map<String, String> rtsSubscriptions = new HashMap<>();
    private final Map<String, AliRtcSubscribeState> subscribeStates = new HashMap<>();

    // audio
    private boolean externalAudioSource;
    private int externalAudioSampleRate;
    private int externalAudioChannels;
    private boolean mixedWithMic = true;
    private boolean speakerOn = true;
    private AliRtcAudioProfile audioProfile;
    private AliRtcAudioScenario audioScenario;
    private int playoutVolume = 100;
    private int recordingVolume = 100;
    private int volumeIndicationInterval;
    private boolean earBack;
    private boolean audioCapturing;
    private boolean intelligentDenoise;
    private boolean micMuted;
    private AliRtcMuteLocalAudioMode micMuteMode;
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private boolean audioFrameObserverEnabled;
    private final Map<AliRtcAudioSource, AliRtcAudioFrameObserverConfig> audioFrameObserverConfigs = new HashMap<>();
    private final Map<Integer, AliRtcExternalAudioStreamConfig> externalAudioStreams = new HashMap<>();
    private int nextExternalAudioStreamId = 1;

    // accompaniment
    private String accompanyPath;
    private AliRtcAudioAccompanyConfig accompanyConfig;
    private boolean accompanyPaused;
    private long accompanyPlayedMs;
    private long accompanyResumedAt;
    private int accompanyDurationMs;
    private int accompanyFromMs; // where in the file the current cycle began
    private int accompanyCyclesPlayed;
    private int accompanyPlayoutVolume = 100;
    private int accompanyPublishVolume = 100;

    // audio effects
    private final Map<Integer, String> preloadedEffects = new HashMap<>();
    private final Map<Integer, AliRtcAudioEffectConfig> playingEffects = new HashMap<>();
    private final Set<Integer> pausedEffects = new HashSet<>();
    private AliRtcAudioEffectVoiceChangerMode voiceChangerMode;
    private double pitchValue = 1.0;
    private AliRtcAudioEffectReverbMode reverbMode;
    private final Map<AliRtcAudioEffectReverbParamType, Float> reverbParams = new HashMap<>();
    private AliRtcAudioEffectBeautifyMode beautifyMode;
    private final Map<AliRtcAudioEffectEqualizationBandFrequency, Float> equalization = new HashMap<>();

    // video and camera
    private AliEngineCameraCapturerConfiguration cameraConfig;
    private AliRtcVideoEncoderConfiguration encoderConfig;
    private boolean localVideoEnabled = true;
    private final Map<AliRtcVideoTrack, Boolean> externalVideoSources = new HashMap<>();
    private final Map<AliRtcVideoTrack, AliRtcRenderMode> externalVideoRenderModes = new HashMap<>();
    private AliRtcRawDataFrame externalImage;
    private final Map<AliRtcVideoTrack, AliRtcVideoCanvas> localCanvases = new HashMap<>();
    private final Map<String, AliRtcVideoCanvas> remoteCanvases = new HashMap<>();
    private boolean previewing;
    private float zoom = 1.0f;
    private boolean flash;
    private float focusX;
    private float focusY;
    private boolean faceFocus;
    private float exposure;
    private final Set<AliRtcVideoTrack> mutedCameraTracks = new HashSet<>();
    private boolean seiVideoStream;
    private final Map<AliRtcVideoTrack, AliRtcRawDataFrame> lastExternalFrames = new HashMap<>();

    // other
    private AlirtcNetworkQualityProbeConfig probeConfig;
    private final Map<String, AliRtcLiveTranscodingParam> transcodingTasks = new HashMap<>();
    private String recordPath;

    // timers on the main looper; bytes sent since the publish began, and what was pushed since the
    // last statistics
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean statsRunning;
    private long statsAt;
    private long sentBytes;
    private long audioBytes;
    private int audioSampleRate;
    private int videoFrames;

    private AliRtcEngine(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------- setup and teardown

    public void setExtras(String extrasJson) {
        extras.clear();
        if (TextUtils.isEmpty(extrasJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extrasJson);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            AlivcLog.e(TAG, "setExtras: not JSON: " + extrasJson);
        }
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
        eventListener = null;
        engineNotify = null;
        mainHandler.removeCallbacksAndMessages(null);
        inCall = false;
        previewing = false;
        accompanyPath = null;
    }

    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(AliRTCSdkClientRole role) {
        AliRTCSdkClientRole old = clientRole;
        clientRole = role;
        if (inCall && old != role && eventListener != null) {
            eventListener.onUpdateRoleNotify(old, role);
        }
        return 0;
    }

    public int setDefaultSubscribeAllRemoteAudioStreams(boolean subscribe) {
        subscribeAllAudio = subscribe;
        return 0;
    }

    public int setDefaultSubscribeAllRemoteVideoStreams(boolean subscribe) {
        subscribeAllVideo = subscribe;
        return 0;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    /**
     * Kept but never called, as no volume is measured here; the real engine reports the speakers'
     * volumes to this observer.
     */
    public int registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        audioVolumeObserver = observer;
        return 0;
    }

    public int unRegisterAudioVolumeObserver() {
        audioVolumeObserver = null;
        return 0;
    }

    public int registerAudioFrameObserver(AliRtcAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }

    /**
     * Kept but never called: no captured, pre-encode or remote video sample is delivered here,
     * while the real engine hands such samples to it.
     */
    public int registerVideoSampleObserver(AliRtcVideoObserver observer) {
        videoObserver = observer;
        return 0;
    }

    public int unRegisterVideoSampleObserver() {
        videoObserver = null;
        return 0;
    }

    public int registerLocalVideoTextureObserver(AliRtcTextureObserver observer) {
        localTextureObserver = observer;
        return 0;
    }

    /** The texture context of the observer, if one was made, is destroyed with it. */
    public int unRegisterLocalVideoTextureObserver() {
        if (localTextureObserver != null && textureContextCreated) {
            localTextureObserver.onTextureDestroy();
        }
        textureContextCreated = false;
        localTextureObserver = null;
        return 0;
    }

    public void enableStatsReport(boolean enable) {
        statsReport = enable;
    }

    /** Takes a JSON object of groups, {"group":{"key":value}}, and keeps each key's value. */
    public int setParameter(String param) {
        if (TextUtils.isEmpty(param)) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(param);
            for (Iterator<String> groups = json.keys(); groups.hasNext(); ) {
                JSONObject group = json.optJSONObject(groups.next());
                if (group == null) {
                    return -1;
                }
                for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    parameters.put(key, group.optString(key));
                }
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public String getParameter(String key) {
        String value = parameters.get(key);
        return value != null ? value : "";
    }

    public int enableEncryption(boolean enable) {
        encryption = enable;
        return 0;
    }

    // ------------------------------------------------------------ channel

    public int joinChannel(AliRtcAuthInfo info, String userName) {
        // No app id, timestamp or token is checked and no server is reached: any info with a
        // channel and a user id joins with result 0, where the real engine signs in and can report
        // a failing code.
        if (info == null || TextUtils.isEmpty(info.channelId) || TextUtils.isEmpty(info.userId)) {
            return -1;
        }
        if (inCall) {
            return -1;
        }
        long start = SystemClock.elapsedRealtime();
        authInfo = info;
        this.userName = userName;
        channel = info.channelId;
        joinTime = start;
        inCall = true;
        if (eventListener != null) {
            eventListener.onConnectionStatusChange(AliRtcConnectionStatus.AliRtcConnectionStatusConnecting,
                    AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingConnecting);
            eventListener.onConnectionStatusChange(AliRtcConnectionStatus.AliRtcConnectionStatusConnected,
                    AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingJoinRoomSuccess);
            // The join time reported is only the few milliseconds spent in this method, as the
            // join completes before it returns rather than after a round trip to a server.
            eventListener.onJoinChannelResult(0, channel, info.userId, (int) (SystemClock.elapsedRealtime() - start));
        }
        updatePublishStates();
        return 0;
    }

    public int leaveChannel() {
        if (!inCall) {
            return 0;
        }
        inCall = false;
        updatePublishStates();
        subscribeStates.clear();
        AliRtcStats stats = new AliRtcStats();
        stats.callDuration = (SystemClock.elapsedRealtime() - joinTime) / 1000;
        channel = null;
        if (eventListener != null) {
            eventListener.onConnectionStatusChange(AliRtcConnectionStatus.AliRtcConnectionStatusDisconnected,
                    AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingLeaveRoom);
            eventListener.onLeaveChannelResult(0, stats);
        }
        return 0;
    }

    public boolean isInCall() {
        return inCall;
    }

    public int refreshAuthInfo(AliRtcAuthInfo info) {
        if (info == null || !inCall || !TextUtils.equals(info.channelId, channel)
                || !TextUtils.equals(info.userId, authInfo.userId)) {
            return -1;
        }
        authInfo = info;
        return 0;
    }

    // ----------------------------------------------------------- publishing

    public int publishLocalAudioStream(boolean enable) {
        publishAudio = enable;
        updatePublishStates();
        return 0;
    }

    public int publishLocalDualAudioStream(boolean enable) {
        publishDualAudio = enable;
        updatePublishStates();
        return 0;
    }

    public int publishLocalVideoStream(boolean enable) {
        publishVideo = enable;
        updatePublishStates();
        return 0;
    }

    public int startScreenShare() {
        screenSharing = true;
        updatePublishStates();
        return 0;
    }

    public int stopScreenShare() {
        screenSharing = false;
        updatePublishStates();
        return 0;
    }

    /**
     * A stream is published while the engine is in a call or publishing to an RTS URL and the
     * caller wants it published; each change from what was last reported goes to the listener.
     */
    private void updatePublishStates() {
        updatePublishState("audio", publishAudio);
        updatePublishState("dualAudio", publishDualAudio);
        updatePublishState("video", publishVideo);
        updatePublishState("screen", screenSharing);
        if (isPublishing() != statsRunning) {
            statsRunning = !statsRunning;
            mainHandler.removeCallbacks(statsReporter);
            if (statsRunning) {
                statsAt = SystemClock.elapsedRealtime();
                sentBytes = 0;
                audioBytes = 0;
                videoFrames = 0;
                mainHandler.postDelayed(statsReporter, 2000);
            }
        }
    }

    /**
     * Every two seconds while publishing: video as the encoder was set (at the rate of the frames
     * pushed, when the camera track is an external source), audio as it was pushed.
     */
    private final Runnable statsReporter = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long ms = Math.max(1, now - statsAt);
            AliRtcLocalVideoStats video = new AliRtcLocalVideoStats();
            if (publishStates.get("video") == AliRtcPublishState.AliRtcStatsPublished && encoderConfig != null) {
                boolean external = Boolean.TRUE.equals(externalVideoSources.get(AliRtcVideoTrack.AliRtcVideoTrackCamera));
                video.captureFps = video.encodeFps = video.sentFps = external ? (int) (videoFrames * 1000L / ms) : encoderConfig.frameRate;
                video.actualEncodeBitrate = video.sentBitrate = encoderConfig.bitrate * 1000;
            }
            AliRtcLocalAudioStats audio = new AliRtcLocalAudioStats();
            if (publishStates.get("audio") == AliRtcPublishState.AliRtcStatsPublished) {
                audio.sentBitrate = (int) (audioBytes * 8 / ms);
                audio.sentSamplerate = audioSampleRate;
            }
            AliRtcStats stats = new AliRtcStats();
            stats.callDuration = (now - joinTime) / 1000;
            stats.videoSentKbitrate = video.sentBitrate / 1000;
            stats.sentKbitrate = stats.videoSentKbitrate + audio.sentBitrate;
            sentBytes += stats.sentKbitrate * ms / 8;
            stats.sentBytes = sentBytes;
            statsAt = now;
            audioBytes = 0;
            videoFrames = 0;
            AliRtcEngineNotify notify = engineNotify;
            if (notify != null) {
                notify.onRtcLocalVideoStats(video);
                notify.onRtcLocalAudioStats(audio);
                notify.onAliRtcStats(stats);
            }
            mainHandler.postDelayed(this, 2000);
        }
    };

    private void updatePublishState(String stream, boolean wanted) {
        AliRtcPublishState old = publishStates.get(stream);
        if (old == null) {
            old = AliRtcPublishState.AliRtcStatsPublishIdle;
        }
        AliRtcPublishState now = isPublishing() && wanted ? AliRtcPublishState.AliRtcStatsPublished
                : (old == AliRtcPublishState.AliRtcStatsPublishIdle ? old : AliRtcPublishState.AliRtcStatsNoPublish);
        if (now == old) {
            return;
        }
        publishStates.put(stream, now);
        AliRtcEngineEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
        switch (stream) {
            case "audio":
                listener.onAudioPublishStateChanged(old, now, elapsed, channel);
                break;
            case "dualAudio":
                listener.onAudioPublishStateChanged(AliRtcAudioTrack.AliRtcAudioTrackDual, old, now, elapsed, channel);
                break;
            case "video":
                listener.onVideoPublishStateChanged(old, now, elapsed, channel);
                break;
            default:
                listener.onScreenSharePublishStateChanged(old, now, elapsed, channel);
                break;
        }
        AliRtcEngineNotify notify = engineNotify;
        if (notify == null || now != AliRtcPublishState.AliRtcStatsPublished || stream.equals("dualAudio")) {
            return;
        }
        String uid = inCall ? authInfo.userId : "";
        if (stream.equals("audio")) {
            notify.onFirstAudioPacketSent(uid, elapsed);
        } else {
            notify.onFirstVideoPacketSent(uid, stream.equals("video") ? AliRtcVideoTrack.AliRtcVideoTrackCamera : AliRtcVideoTrack.AliRtcVideoTrackScreen, elapsed);
        }
    }

    /**
     * The URL is never contacted: any non-empty one succeeds with result 0 at once, where the real
     * engine connects to the RTS server and can report a failure.
     */
    public int PublishStreamByRtsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!isPublishing()) {
            joinTime = SystemClock.elapsedRealtime();
        }
        rtsPublishUrls.add(url);
        if (eventListener != null) {
            eventListener.onPublishStreamByRtsUrlResult(url, 0);
        }
        updatePublishStates();
        return 0;
    }

    public int StopPublishStreamByRtsUrl(String url) {
        if (!rtsPublishUrls.remove(url)) {
            return -1;
        }
        updatePublishStates();
        if (eventListener != null) {
            eventListener.onStopPublishStreamByRtsUrlResult(url, 0);
        }
        return 0;
    }

    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        if (TextUtils.isEmpty(taskId) || param == null || !inCall) {
            return -1;
        }
        transcodingTasks.put(taskId, param);
        if (eventListener != null) {
            eventListener.onPublishTaskStateChangedWithTaskId(taskId, AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate);
        }
        return 0;
    }

    // ---------------------------------------------------------- subscribing

    public int SubscribeStreamByRtsUrl(String url, String userId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) {
            return -1;
        }
        rtsSubscriptions.put(userId, url);
        if (eventListener != null) {
            eventListener.onSubscribeStreamByRtsUrlResult(userId, 0);
        }
        return 0;
    }

    public int StopSubscribeStreamByRtsUserId(String userId) {
        if (rtsSubscriptions.remove(userId) == null) {
            return -1;
        }
        if (eventListener != null) {
            eventListener.onStopSubscribeStreamByRtsUrlResult(userId, 0);
        }
        return 0;
    }

    public int subscribeRemoteMediaStream(String userId, AliRtcVideoTrack videoTrack, AliRtcAudioTrack audioTrack) {
        return subscribeRemoteDestChannelStream(channel, userId, videoTrack, audioTrack, true);
    }

    /**
     * Sets the tracks taken from a user (in this room or another one); each track whose state
     * changes is told to the listener. sub false drops them all.
     */
    public int subscribeRemoteDestChannelStream(String channelId, String userId, AliRtcVideoTrack videoTrack,
                                                AliRtcAudioTrack audioTrack, boolean sub) {
        if (!inCall || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return -1;
        }
        boolean camera = sub && (videoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera || videoTrack == AliRtcVideoTrack.AliRtcVideoTrackBoth);
        boolean screen = sub && (videoTrack == AliRtcVideoTrack.AliRtcVideoTrackScreen || videoTrack == AliRtcVideoTrack.AliRtcVideoTrackBoth);
        boolean audio = sub && audioTrack != null && audioTrack != AliRtcAudioTrack.AliRtcAudioTrackNo;
        updateSubscribeState(channelId, userId, "camera", camera);
        updateSubscribeState(channelId, userId, "screen", screen);
        updateSubscribeState(channelId, userId, "audio", audio);
        return 0;
    }

    private void updateSubscribeState(String channelId, String userId, String stream, boolean wanted) {
        String key = channelId + "/" + userId + "/" + stream;
        AliRtcSubscribeState old = subscribeStates.get(key);
        if (old == null) {
            old = AliRtcSubscribeState.AliRtcStatsSubscribeIdle;
        }
        AliRtcSubscribeState now = wanted ? AliRtcSubscribeState.AliRtcStatsSubscribed
                : (old == AliRtcSubscribeState.AliRtcStatsSubscribeIdle ? old : AliRtcSubscribeState.AliRtcStatsNoSubscribe);
        if (now == old) {
            return;
        }
        subscribeStates.put(key, now);
        AliRtcEngineEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
        switch (stream) {
            case "camera":
                listener.onVideoSubscribeStateChanged(userId, old, now, elapsed, channelId);
                break;
            case "screen":
                listener.onScreenShareSubscribeStateChanged(userId, old, now, elapsed, channelId);
                break;
            default:
                listener.onAudioSubscribeStateChanged(userId, old, now, elapsed, channelId);
                break;
        }
    }

    public int muteRemoteAudioPlaying(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
        return 0;
    }

    // ---------------------------------------------------------------- audio

    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        if (enable && (sampleRate <= 0 || channels <= 0)) {
            return -1;
        }
        externalAudioSource = enable;
        externalAudioSampleRate = sampleRate;
        externalAudioChannels = channels;
        return 0;
    }

    /** Takes 16-bit PCM in the external source's format. */
    public int pushExternalAudioFrameRawData(byte[] data, int length, long timestamp) {
        if (!externalAudioSource || data == null || length <= 0 || length > data.length) {
            return -1;
        }
        AliRtcAudioFrame frame = new AliRtcAudioFrame();
        frame.data = Arrays.copyOf(data, length);
        frame.bytesPerSample = 2;
        frame.numChannels = externalAudioChannels;
        frame.numSamples = length / 2 / externalAudioChannels;
        frame.sampleRate = externalAudioSampleRate;
        frame.samplesPerSec = externalAudioSampleRate;
        audioPushed(frame, externalAudioSampleRate);
        return 0;
    }

    /**
     * Counts a pushed frame for the statistics and hands it, as pushed, to the audio frame
     * observer for each source turned on; no pushed audio is playback or a remote user's.
     */
    private void audioPushed(AliRtcAudioFrame frame, int sampleRate) {
        audioBytes += (long) frame.numSamples * frame.bytesPerSample * frame.numChannels;
        audioSampleRate = sampleRate;
        AliRtcAudioFrameObserver observer = audioFrameObserver;
        if (observer == null) {
            return;
        }
        for (AliRtcAudioSource source : AliRtcAudioSource.values()) {
            if (!audioFrameObserverConfigs.containsKey(source)) {
                continue;
            }
            switch (source) {
                case AliRtcAudioSourceCaptured:
                    observer.onCapturedAudioFrame(frame);
                    break;
                case AliRtcAudioSourceProcessCaptured:
                    observer.onProcessCapturedAudioFrame(frame);
                    break;
                case AliRtcAudioSourcePub:
                    observer.onPublishAudioFrame(frame);
                    break;
                case AliRtcAudioSourceMixedAll:
                    observer.onMixedAllAudioFrame(frame);
                    break;
                default:
                    break;
            }
        }
    }

    public int setMixedWithMic(boolean mixed) {
        mixedWithMic = mixed;
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        speakerOn = enable;
        return 0;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setPlayoutVolume(int volume) {
        playoutVolume = volume;
        return 0;
    }

    public int setRecordingVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    /**
     * Only the interval is kept, and smooth and reportVad are ignored. No volume report follows,
     * while the real engine calls the volume observer at that interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, int reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int enableEarBack(boolean enable) {
        earBack = enable;
        return 0;
    }

    /**
     * No microphone is opened; the flag is all that changes, and nothing here reads it.
     */
    public int startAudioCapture(boolean keepAlive) {
        audioCapturing = true;
        return 0;
    }

    public int stopAudioCapture() {
        audioCapturing = false;
        return 0;
    }

    public int startIntelligentDenoise() {
        intelligentDenoise = true;
        return 0;
    }

    public int stopIntelligentDenoise() {
        intelligentDenoise = false;
        return 0;
    }

    public int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        micMuted = mute;
        micMuteMode = mode;
        return 0;
    }

    /**
     * The config's sample rate, channel count and mode are kept but never applied. Frames reach
     * the observer in the format they were pushed, not converted as the real engine does.
     */
    public int enableAudioFrameObserver(boolean enable, AliRtcAudioSource source, AliRtcAudioFrameObserverConfig config) {
        if (source == null) {
            return -1;
        }
        if (enable) {
            audioFrameObserverConfigs.put(source, config);
        } else {
            audioFrameObserverConfigs.remove(source);
        }
        audioFrameObserverEnabled = !audioFrameObserverConfigs.isEmpty();
        return 0;
    }

    /** Gives the new stream's id, or -1. */
    public int addExternalAudioStream(AliRtcExternalAudioStreamConfig config) {
        if (config == null || config.sampleRate <= 0 || config.channels <= 0) {
            return -1;
        }
        int id = nextExternalAudioStreamId++;
        externalAudioStreams.put(id, config);
        return id;
    }

    public int removeExternalAudioStream(int streamId) {
        return externalAudioStreams.remove(streamId) != null ? 0 : -1;
    }

    public int pushExternalAudioStreamRawData(int streamId, AliRtcAudioFrame frame) {
        AliRtcExternalAudioStreamConfig config = externalAudioStreams.get(streamId);
        if (config == null || frame == null) {
            return -1;
        }
        audioPushed(frame, config.sampleRate);
        return 0;
    }

    public int setExternalAudioStreamPlayoutVolume(int streamId, int volume) {
        AliRtcExternalAudioStreamConfig config = externalAudioStreams.get(streamId);
        if (config == null) {
            return -1;
        }
        config.playoutVolume = volume;
        return 0;
    }

    public int setExternalAudioStreamPublishVolume(int streamId, int volume) {
        AliRtcExternalAudioStreamConfig config = externalAudioStreams.get(streamId);
        if (config == null) {
            return -1;
        }
        config.publishVolume = volume;
        return 0;
    }

    // -------------------------------------------------------- accompaniment

    /**
     * Opens the file (or takes a network URL as given) and reports Started, or Failed when a local
     * file can't be read. Its position runs with the clock from startPosMs; nothing is decoded.
     * When the file's duration is known, reaching it ends the accompaniment or starts it over.
     */
    public int startAudioAccompany(String path, AliRtcAudioAccompanyConfig config) {
        if (TextUtils.isEmpty(path) || config == null) {
            return -1;
        }
        if (accompanyPath != null) {
            stopAudioAccompany();
        }
        boolean remote = path.contains("://") && !path.startsWith("file://");
        String localPath = path.startsWith("file://") ? path.substring("file://".length()) : path;
        if (!remote && !new File(localPath).canRead()) {
            notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyFailed, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyOpenFailed);
            return 0;
        }
        accompanyPath = path;
        accompanyConfig = config;
        accompanyPlayoutVolume = config.playoutVolume;
        accompanyPublishVolume = config.publishVolume;
        accompanyDurationMs = remote ? 0 : readDurationMs(localPath);
        accompanyPaused = false;
        accompanyPlayedMs = 0;
        accompanyResumedAt = SystemClock.elapsedRealtime();
        accompanyFromMs = config.startPosMs;
        accompanyCyclesPlayed = 0;
        notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStarted, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyNoError);
        scheduleAccompanyEnd();
        return 0;
    }

    /** Due when a playing accompaniment of known duration reaches its end. */
    private void scheduleAccompanyEnd() {
        mainHandler.removeCallbacks(accompanyEnd);
        if (accompanyPath != null && !accompanyPaused && accompanyDurationMs > 0) {
            mainHandler.postDelayed(accompanyEnd, accompanyDurationMs - getAudioAccompanyCurrentPosition());
        }
    }

    /** Starts over from 0 while loop cycles are left (fewer than zero: forever); else ends. */
    private final Runnable accompanyEnd = new Runnable() {
        @Override
        public void run() {
            if (accompanyConfig.loopCycles < 0 || ++accompanyCyclesPlayed < accompanyConfig.loopCycles) {
                accompanyFromMs = 0;
                accompanyPlayedMs = 0;
                accompanyResumedAt = SystemClock.elapsedRealtime();
                scheduleAccompanyEnd();
                return;
            }
            accompanyPath = null;
            accompanyConfig = null;
            notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyEnded, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyNoError);
        }
    };

    private static int readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    public int stopAudioAccompany() {
        if (accompanyPath == null) {
            return -1;
        }
        accompanyPath = null;
        accompanyConfig = null;
        mainHandler.removeCallbacks(accompanyEnd);
        notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStopped, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyNoError);
        return 0;
    }

    public int pauseAudioAccompany() {
        if (accompanyPath == null || accompanyPaused) {
            return -1;
        }
        accompanyPlayedMs += SystemClock.elapsedRealtime() - accompanyResumedAt;
        accompanyPaused = true;
        scheduleAccompanyEnd();
        notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyPaused, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyNoError);
        return 0;
    }

    public int resumeAudioAccompany() {
        if (accompanyPath == null || !accompanyPaused) {
            return -1;
        }
        accompanyResumedAt = SystemClock.elapsedRealtime();
        accompanyPaused = false;
        scheduleAccompanyEnd();
        notifyAccompany(AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyResumed, AliRtcAudioAccompanyErrorCode.AliRtcAudioAccompanyNoError);
        return 0;
    }

    private void notifyAccompany(AliRtcAudioAccompanyStateCode state, AliRtcAudioAccompanyErrorCode error) {
        AliRtcEngineNotify notify = engineNotify;
        if (notify != null) {
            notify.onAudioAccompanyStateChanged(state, error);
        }
    }

    public int setAudioAccompanyVolume(int volume) {
        accompanyPlayoutVolume = volume;
        accompanyPublishVolume = volume;
        return 0;
    }

    public int setAudioAccompanyPublishVolume(int volume) {
        accompanyPublishVolume = volume;
        return 0;
    }

    public int getAudioAccompanyPublishVolume() {
        return accompanyPublishVolume;
    }

    public int getAudioAccompanyPlayoutVolume() {
        return accompanyPlayoutVolume;
    }

    /** Milliseconds from the file's start, up to the duration when that is known. */
    public int getAudioAccompanyCurrentPosition() {
        if (accompanyPath == null) {
            return 0;
        }
        long played = accompanyPlayedMs + (accompanyPaused ? 0 : SystemClock.elapsedRealtime() - accompanyResumedAt);
        long position = accompanyFromMs + played;
        if (accompanyDurationMs > 0) {
            position = Math.min(position, accompanyDurationMs);
        }
        return (int) position;
    }

    public int getAudioAccompanyDuration() {
        return accompanyPath == null ? 0 : accompanyDurationMs;
    }

    // -------------------------------------------------------- audio effects

    public int preloadAudioEffect(int soundId, String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        preloadedEffects.put(soundId, path);
        return 0;
    }

    public int unloadAudioEffect(int soundId) {
        return preloadedEffects.remove(soundId) != null ? 0 : -1;
    }

    /**
     * Nothing is decoded or played, so an effect stays listed as playing until it is stopped,
     * whereas the real engine plays the file and the effect ends on its own.
     */
    public int playAudioEffect(int soundId, String path, AliRtcAudioEffectConfig config) {
        if (TextUtils.isEmpty(path) && !preloadedEffects.containsKey(soundId) || config == null) {
            return -1;
        }
        playingEffects.put(soundId, config);
        pausedEffects.remove(soundId);
        return 0;
    }

    public int stopAudioEffect(int soundId) {
        pausedEffects.remove(soundId);
        return playingEffects.remove(soundId) != null ? 0 : -1;
    }

    public int stopAllAudioEffects() {
        playingEffects.clear();
        pausedEffects.clear();
        return 0;
    }

    public int pauseAudioEffect(int soundId) {
        if (!playingEffects.containsKey(soundId)) {
            return -1;
        }
        pausedEffects.add(soundId);
        return 0;
    }

    public int pauseAllAudioEffects() {
        pausedEffects.addAll(playingEffects.keySet());
        return 0;
    }

    public int resumeAudioEffect(int soundId) {
        return pausedEffects.remove(soundId) ? 0 : -1;
    }

    public int resumeAllAudioEffects() {
        pausedEffects.clear();
        return 0;
    }

    public int setAudioEffectPlayoutVolume(int soundId, int volume) {
        AliRtcAudioEffectConfig config = playingEffects.get(soundId);
        if (config == null) {
            return -1;
        }
        config.playoutVolume = volume;
        return 0;
    }

    public int setAudioEffectPublishVolume(int soundId, int volume) {
        AliRtcAudioEffectConfig config = playingEffects.get(soundId);
        if (config == null) {
            return -1;
        }
        config.publishVolume = volume;
        return 0;
    }

    public int getAudioEffectPlayoutVolume(int soundId) {
        AliRtcAudioEffectConfig config = playingEffects.get(soundId);
        return config == null ? -1 : config.playoutVolume;
    }

    public int getAudioEffectPublishVolume(int soundId) {
        AliRtcAudioEffectConfig config = playingEffects.get(soundId);
        return config == null ? -1 : config.publishVolume;
    }

    public int setAllAudioEffectsPlayoutVolume(int volume) {
        for (AliRtcAudioEffectConfig config : playingEffects.values()) {
            config.playoutVolume = volume;
        }
        return 0;
    }

    public int setAllAudioEffectsPublishVolume(int volume) {
        for (AliRtcAudioEffectConfig config : playingEffects.values()) {
            config.publishVolume = volume;
        }
        return 0;
    }

    /**
     * This setting and the pitch, reverb, beautify and equalizer ones below are only stored; no
     * audio passes through them here, unlike in the real engine.
     */
    public int setAudioEffectVoiceChangerMode(AliRtcAudioEffectVoiceChangerMode mode) {
        if (mode == null) {
            return -1;
        }
        voiceChangerMode = mode;
        return 0;
    }

    public int setAudioEffectPitchValue(double value) {
        pitchValue = value;
        return 0;
    }

    public int setAudioEffectReverbMode(AliRtcAudioEffectReverbMode mode) {
        if (mode == null) {
            return -1;
        }
        reverbMode = mode;
        return 0;
    }

    public int setAudioEffectReverbParamType(AliRtcAudioEffectReverbParamType type, float value) {
        if (type == null) {
            return -1;
        }
        reverbParams.put(type, value);
        return 0;
    }

    public int setAudioEffectBeautifyMode(AliRtcAudioEffectBeautifyMode mode) {
        if (mode == null) {
            return -1;
        }
        beautifyMode = mode;
        return 0;
    }

    public int setAudioEffectEqualizationParam(AliRtcAudioEffectEqualizationBandFrequency band, float gain) {
        if (band == null) {
            return -1;
        }
        equalization.put(band, gain);
        return 0;
    }

    // ---------------------------------------------------------------- video

    public int setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration configuration) {
        if (configuration == null) {
            return -1;
        }
        cameraConfig = configuration;
        return 0;
    }

    public int setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration configuration) {
        if (configuration == null) {
            return -1;
        }
        encoderConfig = configuration;
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, AliRtcVideoTrack track, AliRtcRenderMode renderMode) {
        if (track == null) {
            return -1;
        }
        externalVideoSources.put(track, enable);
        externalVideoRenderModes.put(track, renderMode);
        return 0;
    }

    /**
     * Takes a frame only on a track set up as an external source and keeps the last one (what a
     * local snapshot shows). A 2D texture frame of the camera track goes through the local texture
     * observer: its context is created on the first such frame.
     */
    public int pushExternalVideoFrame(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        if (frame == null || !Boolean.TRUE.equals(externalVideoSources.get(track))) {
            return -1;
        }
        lastExternalFrames.put(track, frame);
        if (track == AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            videoFrames++;
        }
        AliRtcTextureObserver observer = localTextureObserver;
        if (observer != null && track == AliRtcVideoTrack.AliRtcVideoTrackCamera && frame.format == AliRtcVideoFormat.AliRtcVideoFormatTexture2D) {
            if (!textureContextCreated) {
                textureContextCreated = true;
                // The observer is given 0 as its context, since no GL context exists here.
                observer.onTextureCreate(0L);
            }
            AliRtcVideoSample sample = new AliRtcVideoSample();
            sample.format = frame.format;
            sample.width = frame.width;
            sample.height = frame.height;
            sample.rotate = frame.rotation;
            sample.textureid = frame.textureId;
            sample.matrix = frame.transformMatrix;
            // The texture id this returns is discarded, whereas the real engine sends the texture
            // the observer hands back.
            observer.onTextureUpdate(frame.textureId, frame.width, frame.height, sample);
        }
        return 0;
    }

    public int setExternalImageData(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        if (frame == null) {
            return -1;
        }
        externalImage = frame;
        return 0;
    }

    public int setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
        if (canvas == null) {
            localCanvases.remove(track);
        } else {
            localCanvases.put(track, canvas);
        }
        return 0;
    }

    public int setRemoteViewConfig(AliRtcVideoCanvas canvas, String userId, AliRtcVideoTrack track) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        String key = userId + "/" + track;
        if (canvas == null) {
            remoteCanvases.remove(key);
        } else {
            remoteCanvases.put(key, canvas);
        }
        return 0;
    }

    public SurfaceView createRenderSurfaceView(Context context) {
        return context == null ? null : new SurfaceView(context);
    }

    /** Starts the local preview; the first local frame is told once per start. */
    public int startPreview() {
        if (previewing) {
            return 0;
        }
        previewing = true;
        AliRtcEngineNotify notify = engineNotify;
        if (notify != null) {
            // Nothing is captured or drawn, and this is told at once, not after a rendered frame
            // as in the real engine. The size reported is the encoder's configured dimensions, or
            // 0 by 0 when none is set.
            AliRtcVideoDimensions size = encoderConfig != null ? encoderConfig.dimensions : null;
            notify.onFirstLocalVideoFrameDrawn(size != null ? size.width : 0, size != null ? size.height : 0, 0);
        }
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        if (cameraConfig == null) {
            cameraConfig = new AliEngineCameraCapturerConfiguration();
        }
        // Only the stored direction flips, and no camera is reopened. An unset direction counts as
        // front, so the first switch goes to rear.
        cameraConfig.cameraDirection = cameraConfig.cameraDirection == AliRtcCameraDirection.CAMERA_REAR
                ? AliRtcCameraDirection.CAMERA_FRONT : AliRtcCameraDirection.CAMERA_REAR;
        return 0;
    }

    /** The characteristics of the device camera facing the configured way (front by default). */
    private CameraCharacteristics cameraCharacteristics() {
        CameraManager manager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        int facing = cameraConfig != null && cameraConfig.cameraDirection == AliRtcCameraDirection.CAMERA_REAR
                ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    return characteristics;
                }
            }
        } catch (Exception e) {
            AlivcLog.w(TAG, "camera characteristics: " + e);
        }
        return null;
    }

    public float GetCameraMaxZoomFactor() {
        CameraCharacteristics characteristics = cameraCharacteristics();
        Float max = characteristics == null ? null : characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return max != null ? max : 1.0f;
    }

    public int setCameraZoom(float zoom) {
        this.zoom = Math.max(1.0f, Math.min(zoom, GetCameraMaxZoomFactor()));
        return 0;
    }

    public float GetCurrentZoom() {
        return zoom;
    }

    private Range<Integer> exposureRange() {
        CameraCharacteristics characteristics = cameraCharacteristics();
        return characteristics == null ? null : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    public float GetMaxExposure() {
        Range<Integer> range = exposureRange();
        return range != null ? range.getUpper() : 0;
    }

    public float GetMinExposure() {
        Range<Integer> range = exposureRange();
        return range != null ? range.getLower() : 0;
    }

    public int SetExposure(float exposure) {
        this.exposure = Math.max(GetMinExposure(), Math.min(exposure, GetMaxExposure()));
        return 0;
    }

    public float GetCurrentExposure() {
        return exposure;
    }

    /**
     * Flash and the focus point below are only stored, like the zoom and exposure above, which are
     * clamped to the device camera's reported limits. No camera is driven here, as it is in the
     * real engine.
     */
    public int setCameraFlash(boolean on) {
        flash = on;
        return 0;
    }

    public int setCameraFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
        return 0;
    }

    public boolean isCameraAutoFocusFaceModeSupported() {
        CameraCharacteristics characteristics = cameraCharacteristics();
        int[] modes = characteristics == null ? null : characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        return modes != null && modes.length > 1;
    }

    public boolean setCameraAutoFocusFaceModeEnabled(boolean enable) {
        if (enable && !isCameraAutoFocusFaceModeSupported()) {
            return false;
        }
        faceFocus = enable;
        return true;
    }

    public int muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        if (track == null) {
            return -1;
        }
        if (mute) {
            mutedCameraTracks.add(track);
        } else {
            mutedCameraTracks.remove(track);
        }
        return 0;
    }

    public int enableSEIVideoStream(boolean enable) {
        seiVideoStream = enable;
        return 0;
    }

    /**
     * The only frames there are to take a picture of are the local external ones pushed last (raw
     * YUV or RGBA); anything else gives the listener a failed snapshot.
     */
    public int snapshotVideo(String userId, AliRtcVideoTrack track) {
        if (track == null || track == AliRtcVideoTrack.AliRtcVideoTrackNo) {
            return -1;
        }
        Bitmap bitmap = TextUtils.isEmpty(userId) ? toBitmap(lastExternalFrames.get(track)) : null;
        AliRtcEngineEventListener listener = eventListener;
        if (listener != null) {
            listener.onSnapshotComplete(userId, track, bitmap, bitmap != null);
        }
        return 0;
    }

    private static Bitmap toBitmap(AliRtcRawDataFrame frame) {
        if (frame == null || frame.frame == null || frame.width <= 0 || frame.height <= 0) {
            return null;
        }
        int w = frame.width;
        int h = frame.height;
        byte[] d = frame.frame;
        boolean rgba = frame.format == AliRtcVideoFormat.AliRtcVideoFormatRGBA;
        boolean yuv = frame.format == AliRtcVideoFormat.AliRtcVideoFormatI420 || frame.format == AliRtcVideoFormat.AliRtcVideoFormatNV21
                || frame.format == AliRtcVideoFormat.AliRtcVideoFormatNV12;
        if (!rgba && !yuv || d.length < (rgba ? w * h * 4 : w * h * 3 / 2)) {
            return null;
        }
        int[] colors = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (rgba) {
                    colors[i] = (d[i * 4 + 3] & 0xff) << 24 | (d[i * 4] & 0xff) << 16 | (d[i * 4 + 1] & 0xff) << 8 | (d[i * 4 + 2] & 0xff);
                    continue;
                }
                int u;
                int v;
                if (frame.format == AliRtcVideoFormat.AliRtcVideoFormatI420) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    u = d[w * h + c] & 0xff;
                    v = d[w * h + w * h / 4 + c] & 0xff;
                } else {
                    int c = w * h + (y / 2) * w + (x / 2) * 2;
                    boolean nv21 = frame.format == AliRtcVideoFormat.AliRtcVideoFormatNV21;
                    v = d[nv21 ? c : c + 1] & 0xff;
                    u = d[nv21 ? c + 1 : c] & 0xff;
                }
                int luma = d[i] & 0xff;
                int r = Math.max(0, Math.min(255, Math.round(luma + 1.402f * (v - 128))));
                int g = Math.max(0, Math.min(255, Math.round(luma - 0.344f * (u - 128) - 0.714f * (v - 128))));
                int b = Math.max(0, Math.min(255, Math.round(luma + 1.772f * (u - 128))));
                colors[i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Follows the encoder codec named in the extras the engine was given. */
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        return "CODEC_TYPE_VIDEO_ENCODER_H265".equals(extras.get("user_specified_video_encoder_codec_type"))
                ? AliRtcVideoFormat.AliRtcVideoFormatH265 : AliRtcVideoFormat.AliRtcVideoFormatH264;
    }

    /** A hardware encoder (as the extras name it) is MediaCodec; software ones by codec. */
    public AliRtcVideoCodecManufacturer getCurrentEncoderManufacturer(AliRtcVideoTrack track) {
        String codecType = extras.get("user_specified_codec_type");
        if (codecType != null && codecType.startsWith("CODEC_TYPE_HARDWARE_ENCODER")) {
            return AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerMediaCodec;
        }
        return getVideoCodecType(AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder) == AliRtcVideoFormat.AliRtcVideoFormatH265
                ? AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerX265 : AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufactureropenH264;
    }

    // ------------------------------------------------------------ messages

    private boolean isPublishing() {
        return inCall || !rtsPublishUrls.isEmpty();
    }

    /**
     * Nothing is sent and no remote user ever receives the message; the result only reflects the
     * checks.
     */
    public int sendDataChannelMsg(AliRtcDataChannelMsg msg) {
        return msg != null && msg.data != null && inCall ? 0 : -1;
    }

    /**
     * Nothing is attached to any outgoing stream here; as with data messages, the result only
     * reflects the checks.
     */
    public int sendMediaExtensionMsg(byte[] message, int repeatCount, int keyFrameOnly, boolean lossReliability) {
        return message != null && isPublishing() ? 0 : -1;
    }

    public int sendMediaExtensionMsgEx(byte[] message, int repeatCount, int keyFrameOnly, boolean lossReliability, int samplingWithCapture) {
        return message != null && isPublishing() ? 0 : -1;
    }

    // --------------------------------------------------- last-mile probe, record

    /**
     * Probes before a call only. With no servers to measure against, it reports what the device's
     * network state tells: connected gives the asked bit rates, no network gives Disconnected.
     */
    public int startNetworkQualityProbeTest(AlirtcNetworkQualityProbeConfig config) {
        if (config == null || inCall || probeConfig != null) {
            return -1;
        }
        probeConfig = config;
        android.net.ConnectivityManager manager = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        AlirtcNetworkQualityProbeResult result = new AlirtcNetworkQualityProbeResult();
        if (connected) {
            result.upLinkAvailableBandwidth = config.probeUplink ? config.expectedUplinkBitrateKbps : 0;
            result.downLinkAvailableBandwidth = config.probeDownlink ? config.expectedDownlinkBitrateKbps : 0;
        }
        AliRtcEngineEventListener listener = eventListener;
        if (listener != null) {
            listener.onNetworkQualityProbeTest(connected ? AliRtcNetworkQuality.AliRtcNetworkExcellent : AliRtcNetworkQuality.AliRtcNetworkDisconnected);
            listener.onNetworkQualityProbeTestResult(connected ? 0 : -1, result);
        }
        return 0;
    }

    public int stopNetworkQualityProbeTest() {
        if (probeConfig == null) {
            return -1;
        }
        probeConfig = null;
        return 0;
    }

    /**
     * No file is written. The path is only remembered, so another start fails until stopRecord,
     * and maxSize and maxDuration are ignored, while the real engine records to that file.
     */
    public boolean startRecord(AliRtcRecordType type, AliRtcRecordFormat format, String filePath,
                               AliRtcRecordAudioConfig audioConfig, AliRtcRecordVideoConfig videoConfig,
                               long maxSize, long maxDuration) {
        if (TextUtils.isEmpty(filePath) || type == null || format == null || recordPath != null) {
            return false;
        }
        recordPath = filePath;
        return true;
    }

    public void stopRecord() {
        recordPath = null;
    }
}
