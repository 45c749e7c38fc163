/*
 * Translates between the live-push SDK's enums and data objects and their counterparts in the RTC
 * engine, in both directions. Push settings go to the engine through these methods, and engine
 * events come back in push terms. Most methods are static if-else chains that return a fixed
 * default for null or unmatched input; the two video-format mappers return null instead. Beyond
 * plain mapping, the class builds engine inputs from push settings: auth info parsed from a push
 * URL, an environment JSON string, downgrade and QoS JSON strings, a hashed stream name, and
 * transcoding defaults taken from the push config. The only state is two string constants, and one
 * helper posts view removal to the main thread.
 */
package com.alivc.live.pusher.rtc;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveAudioEffectBeautifyMode;
import com.alivc.live.annotations.AlivcLiveAudioEffectEqualizationBandFrequency;
import com.alivc.live.annotations.AlivcLiveAudioEffectReverbParamType;
import com.alivc.live.annotations.AlivcLiveAudioFrameObserverOperationMode;
import com.alivc.live.annotations.AlivcLiveAudioFrameObserverUserDefinedInfoBitMask;
import com.alivc.live.annotations.AlivcLiveAudioProfileQualityMode;
import com.alivc.live.annotations.AlivcLiveAudioSource;
import com.alivc.live.annotations.AlivcLiveCameraCaptureOutputPreference;
import com.alivc.live.annotations.AlivcLiveChannelProfile;
import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveMuteLocalAudioMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordAudioQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaFormat;
import com.alivc.live.annotations.AlivcLiveRecordStreamType;
import com.alivc.live.annotations.AlivcLiveSubscribeState;
import com.alivc.live.annotations.AlivcLiveUserOfflineReason;
import com.alivc.live.annotations.AlivcLiveVideoCodecManufacturer;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.biz.utils.ThreadUtil;
import com.alivc.live.biz.utils.UrlParamUtils;
import com.alivc.live.player.annotations.AlivcLivePlayAudioStreamType;
import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcImageFormat;
import com.alivc.live.pusher.AlivcLiveAudioEffectConfig;
import com.alivc.live.pusher.AlivcLiveAudioFrameObserverConfig;
import com.alivc.live.pusher.AlivcLiveMixSourceType;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushExternalAudioStreamConfig;
import com.alivc.live.pusher.AlivcLivePushLogLevel;
import com.alivc.live.pusher.AlivcLivePushVideoFrame;
import com.alivc.live.pusher.AlivcLivePusherRawDataSample;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewRotationEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.utils.AlivcLog;

/**
 * All members are static and the class holds no per-instance state, so each method can be called
 * without any setup or call order.
 */
public class RtcEnumConverter {

    /**
     * Log tag used by every log call in this class and also returned by getTag, so the Runnable in
     * removeViewFromLayout and outside callers log under the same tag.
     */
    private static final String TAG = "c";

    /**
     * Maps each of the ten push image formats one-to-one onto an engine video format by identity
     * comparison. There is no default: a null format or any value outside these ten leaves the
     * result null, and toRtcRawDataFrame passes that null on. fromRtcVideoFormat holds the exact
     * inverse table, so the two methods are kept in step when a format is added.
     */
    public static AliRtcEngine.AliRtcVideoFormat toRtcVideoFormat(AlivcImageFormat format) {
        AliRtcEngine.AliRtcVideoFormat rtcVideoFormat = null;
        if (format == AlivcImageFormat.IMAGE_FORMAT_BGR) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGR24;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_RGB) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGB24;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_ARGB) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatARGB;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_BGRA) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGRA;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_RGBA) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGBA;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUV420P) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatI420;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUVNV21) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV21;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUVNV12) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV12;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_TEXTURE_2D) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_TEXTURE_OES) {
            rtcVideoFormat = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTextureOES;
        }

        return rtcVideoFormat;
    }

    /**
     * OFF, MAGNETIC, FRESH and MAX each have a matching engine value; null or any other value
     * falls back to the engine's Beautify_Off, so an unrecognised mode turns beautify off rather
     * than throwing.
     */
    public static AliRtcEngine.AliRtcAudioEffectBeautifyMode toRtcAudioEffectBeautifyMode(AlivcLiveAudioEffectBeautifyMode beautifyMode) {
        if (beautifyMode == AlivcLiveAudioEffectBeautifyMode.OFF) {
            return AliRtcEngine.AliRtcAudioEffectBeautifyMode.AliRtcSdk_AudioEffect_Beautify_Off;
        } else if (beautifyMode == AlivcLiveAudioEffectBeautifyMode.MAGNETIC) {
            return AliRtcEngine.AliRtcAudioEffectBeautifyMode.AliRtcSdk_AudioEffect_Beautify_Magnetic;
        } else if (beautifyMode == AlivcLiveAudioEffectBeautifyMode.FRESH) {
            return AliRtcEngine.AliRtcAudioEffectBeautifyMode.AliRtcSdk_AudioEffect_Beautify_Fresh;
        } else if (beautifyMode == AlivcLiveAudioEffectBeautifyMode.MAX) {
            return AliRtcEngine.AliRtcAudioEffectBeautifyMode.AliRtcSdk_AudioEffect_Beautify_Mode_Max;
        }
        return AliRtcEngine.AliRtcAudioEffectBeautifyMode.AliRtcSdk_AudioEffect_Beautify_Off;
    }

    /**
     * Copies the seven frame fields one by one into a fresh engine frame. A null input is not an
     * error: it yields a default-constructed engine frame with whatever initial values that class
     * gives. The fields are plain assignments, so object-typed fields such as data end up
     * referring to the same object as the source, and dataPtr is passed through unchanged.
     */
    public static AliRtcEngine.AliRtcAudioFrame toRtcAudioFrame(AlivcLivePushAudioFrame audioFrame) {
        AliRtcEngine.AliRtcAudioFrame rtcAudioFrame = new AliRtcEngine.AliRtcAudioFrame();
        if (audioFrame != null) {
            rtcAudioFrame.dataPtr = audioFrame.dataPtr;
            rtcAudioFrame.data = audioFrame.data;
            rtcAudioFrame.numSamples = audioFrame.numSamples;
            rtcAudioFrame.bytesPerSample = audioFrame.bytesPerSample;
            rtcAudioFrame.numChannels = audioFrame.numChannels;
            rtcAudioFrame.sampleRate = audioFrame.sampleRate;
            rtcAudioFrame.samplesPerSec = audioFrame.samplesPerSec;
        }
        return rtcAudioFrame;
    }

    /**
     * Reverse of toRtcAudioFrame, with the same seven fields and the same null handling: a null
     * engine frame gives an empty push frame rather than null, so callers get a non-null result
     * every time.
     */
    public static AlivcLivePushAudioFrame toLivePushAudioFrame(AliRtcEngine.AliRtcAudioFrame audioFrame) {
        AlivcLivePushAudioFrame pushAudioFrame = new AlivcLivePushAudioFrame();
        if (audioFrame != null) {
            pushAudioFrame.dataPtr = audioFrame.dataPtr;
            pushAudioFrame.data = audioFrame.data;
            pushAudioFrame.numSamples = audioFrame.numSamples;
            pushAudioFrame.bytesPerSample = audioFrame.bytesPerSample;
            pushAudioFrame.numChannels = audioFrame.numChannels;
            pushAudioFrame.sampleRate = audioFrame.sampleRate;
            pushAudioFrame.samplesPerSec = audioFrame.samplesPerSec;
        }
        return pushAudioFrame;
    }

    /**
     * Builds a push video frame from an engine sample. Unlike the audio converters it has no null
     * guard, so videoSample must be non-null or the first field read throws NullPointerException.
     * The format goes through fromRtcVideoFormat and comes back null for an unlisted engine
     * format; every other field, including plane data, strides, texture id, matrix and GL context,
     * is assigned as is.
     */
    public static AlivcLivePushVideoFrame toLivePushVideoFrame(AliRtcEngine.AliRtcVideoSample videoSample) {
        AlivcLivePushVideoFrame videoFrame = new AlivcLivePushVideoFrame();
        videoFrame.dataFrameY = videoSample.dataFrameY;
        videoFrame.dataFrameU = videoSample.dataFrameU;
        videoFrame.dataFrameV = videoSample.dataFrameV;
        videoFrame.data = videoSample.data;
        videoFrame.format = fromRtcVideoFormat(videoSample.format);
        videoFrame.width = videoSample.width;
        videoFrame.height = videoSample.height;
        videoFrame.strideY = videoSample.strideY;
        videoFrame.strideU = videoSample.strideU;
        videoFrame.strideV = videoSample.strideV;
        videoFrame.rotate = videoSample.rotate;
        videoFrame.extraData = videoSample.extraData;
        videoFrame.textureId = videoSample.textureid;
        videoFrame.matrix = videoSample.matrix;
        videoFrame.glContext = videoSample.glContex;
        return videoFrame;
    }

    /**
     * Builds the engine's audio-frame observer config by sending each push field through its own
     * converter, so each field takes that converter's fallback: an unset sample rate becomes 48000
     * Hz, channels become mono, mode becomes read-only and the info mask becomes MixExCapture. A
     * null push config returns the engine config with only its constructor defaults.
     */
    public static AliRtcEngine.AliRtcAudioFrameObserverConfig toRtcAudioFrameObserverConfig(AlivcLiveAudioFrameObserverConfig alivcLiveAudioFrameObserverConfig) {
        AliRtcEngine.AliRtcAudioFrameObserverConfig aliRtcAudioFrameObserverConfig = new AliRtcEngine.AliRtcAudioFrameObserverConfig();
        if (alivcLiveAudioFrameObserverConfig != null) {
            aliRtcAudioFrameObserverConfig.sampleRate = toRtcAudioSampleRate(alivcLiveAudioFrameObserverConfig.audioSampleRate);
            aliRtcAudioFrameObserverConfig.channels = toRtcAudioNumChannel(alivcLiveAudioFrameObserverConfig.audioChannel);
            aliRtcAudioFrameObserverConfig.mode = toRtcAudioFrameOperationMode(alivcLiveAudioFrameObserverConfig.mode);
            // The engine field takes the mask's numeric value from getValue, so the enum returned
            // by the converter is unwrapped here instead of being stored.
            aliRtcAudioFrameObserverConfig.userDefinedInfo = toRtcUserDefinedInfoBitMask(alivcLiveAudioFrameObserverConfig.userDefinedInfo).getValue();
        }
        return aliRtcAudioFrameObserverConfig;
    }

    /**
     * Only AUDIO_CHANNEL_TWO yields stereo; AUDIO_CHANNEL_ONE, null and any other value yield
     * mono.
     */
    public static AliRtcEngine.AliRtcAudioNumChannel toRtcAudioNumChannel(AlivcAudioChannelEnum channel) {
        if (channel == AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE) {
            return AliRtcEngine.AliRtcAudioNumChannel.AliRtcMonoAudio;
        } else if (channel == AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO) {
            return AliRtcEngine.AliRtcAudioNumChannel.AliRtcStereoAudio;
        } else {
            return AliRtcEngine.AliRtcAudioNumChannel.AliRtcMonoAudio;
        }
    }

    /**
     * MIX_EXTERNAL_RENDER is the only input that selects the render mask; MIX_EXTERNAL_CAPTURE,
     * null and any other value all give the capture mask.
     */
    public static AliRtcEngine.AliRtcAudioFrameObserverUserDefinedInfoBitMask toRtcUserDefinedInfoBitMask(AlivcLiveAudioFrameObserverUserDefinedInfoBitMask userDefinedInfo) {
        if (userDefinedInfo == AlivcLiveAudioFrameObserverUserDefinedInfoBitMask.MIX_EXTERNAL_CAPTURE) {
            return AliRtcEngine.AliRtcAudioFrameObserverUserDefinedInfoBitMask.AliRtcAudioFrameObserverUserDefinedInfoBitMaskMixExCapture;
        } else if (userDefinedInfo == AlivcLiveAudioFrameObserverUserDefinedInfoBitMask.MIX_EXTERNAL_RENDER) {
            return AliRtcEngine.AliRtcAudioFrameObserverUserDefinedInfoBitMask.AliRtcAudioFrameObserverUserDefinedInfoBitMaskMixExRender;
        } else {
            return AliRtcEngine.AliRtcAudioFrameObserverUserDefinedInfoBitMask.AliRtcAudioFrameObserverUserDefinedInfoBitMaskMixExCapture;
        }
    }

    /**
     * The three observer modes map directly by name; null or any other mode defaults to read-only.
     */
    public static AliRtcEngine.AliRtcAudioFrameObserverOperationMode toRtcAudioFrameOperationMode(AlivcLiveAudioFrameObserverOperationMode operationMode) {
        if (operationMode == AlivcLiveAudioFrameObserverOperationMode.READ_ONLY) {
            return AliRtcEngine.AliRtcAudioFrameObserverOperationMode.AliRtcAudioDataObserverOperationModeReadOnly;
        } else if (operationMode == AlivcLiveAudioFrameObserverOperationMode.WRITE_ONLY) {
            return AliRtcEngine.AliRtcAudioFrameObserverOperationMode.AliRtcAudioDataObserverOperationModeWriteOnly;
        } else if (operationMode == AlivcLiveAudioFrameObserverOperationMode.READ_WRITE) {
            return AliRtcEngine.AliRtcAudioFrameObserverOperationMode.AliRtcAudioDataObserverOperationModeReadWrite;
        } else {
            return AliRtcEngine.AliRtcAudioFrameObserverOperationMode.AliRtcAudioDataObserverOperationModeReadOnly;
        }
    }

    /**
     * The eight named reverb presets map one-to-one; null or any other value returns the engine's
     * Reverb_Off.
     */
    public static AliRtcEngine.AliRtcAudioEffectReverbMode toRtcAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode reverbMode) {
        if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_VOCAL_I) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Vocal_I;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_VOCAL_II) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Vocal_II;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_BATHROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Bathroom;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_SMALL_ROOM_BRIGHT) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Small_Room_Bright;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_SMALL_ROOM_DARK) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Small_Room_Dark;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_MEDIUM_ROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Medium_Room;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_LARGE_ROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Large_Room;
        } else if (reverbMode == AlivcLivePushAudioEffectReverbMode.REVERB_CHURCH_HALL) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Church_Hall;
        }
        return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Off;
    }

    /**
     * Seven voice-changer effects map one-to-one, with DEMON going to the engine constant spelled
     * Daimo; null or any unlisted value returns Voice_Changer_OFF.
     */
    public static AliRtcEngine.AliRtcAudioEffectVoiceChangerMode toRtcVoiceChangerMode(AlivcLivePushAudioEffectVoiceChangeMode voiceChangerMode) {
        if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_OLD_MAN) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Oldman;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_BABY_BOY) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Babyboy;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_BABY_GIRL) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Babygirl;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_ROBOT) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Robot;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_DEMON) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Daimo;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_KTV) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Ktv;
        } else if (voiceChangerMode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_ECHO) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Echo;
        }
        return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_OFF;
    }

    /**
     * Maps the ten equalizer bands from 31 Hz up to 16 kHz by matching name. Null or an unlisted
     * band falls back to the 31 Hz band instead of being rejected, so a caller passing null
     * adjusts the lowest band.
     */
    public static AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency toRtcEqualizationBandFrequency(AlivcLiveAudioEffectEqualizationBandFrequency equalizationBandFrequency) {
        if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_31) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand31;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_62) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand62;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_125) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand125;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_250) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand250;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_500) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand500;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_1K) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand1K;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_2K) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand2K;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_4K) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand4K;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_8K) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand8K;
        } else if (equalizationBandFrequency == AlivcLiveAudioEffectEqualizationBandFrequency.EQUALIZATION_BAND_16K) {
            return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand16K;
        }
        return AliRtcEngine.AliRtcAudioEffectEqualizationBandFrequency.AliRtcSdk_AudioEffect_EqualizationBand31;
    }

    /**
     * Maps the eight reverb parameter types, with REVERBERATION going to the engine's Reverberance
     * constant. Null or an unknown type falls back to Room_Size, so a caller passing null ends up
     * setting room size.
     */
    public static AliRtcEngine.AliRtcAudioEffectReverbParamType toRtcAudioEffectReverbParamType(AlivcLiveAudioEffectReverbParamType reverbParamType) {
        if (reverbParamType == AlivcLiveAudioEffectReverbParamType.ROOM_SIZE) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Room_Size;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.PRE_DELAY) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Pre_Delay;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.REVERBERATION) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Reverberance;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.HF_DAMPING) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Hf_Damping;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.TONE_LOW) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Tone_Low;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.TONE_HIGH) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Tone_High;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.DRY_GAIN) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Dry_Gain;
        } else if (reverbParamType == AlivcLiveAudioEffectReverbParamType.WET_GAIN) {
            return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Wet_Gain;
        }
        return AliRtcEngine.AliRtcAudioEffectReverbParamType.AliRtcSdk_AudioEffect_Reverb_Room_Size;
    }

    /**
     * Copies the five effect settings into a new engine config; a null input returns that config
     * with its constructor defaults rather than null.
     */
    public static AliRtcEngine.AliRtcAudioEffectConfig toRtcAudioEffectConfig(AlivcLiveAudioEffectConfig alivcLiveAudioEffectConfig) {
        AliRtcEngine.AliRtcAudioEffectConfig rtcAudioEffectConfig = new AliRtcEngine.AliRtcAudioEffectConfig();
        if (alivcLiveAudioEffectConfig != null) {
            rtcAudioEffectConfig.needPublish = alivcLiveAudioEffectConfig.needPublish;
            rtcAudioEffectConfig.loopCycles = alivcLiveAudioEffectConfig.loopCycles;
            rtcAudioEffectConfig.startPosMs = alivcLiveAudioEffectConfig.startPosMs;
            rtcAudioEffectConfig.publishVolume = alivcLiveAudioEffectConfig.publishVolume;
            rtcAudioEffectConfig.playoutVolume = alivcLiveAudioEffectConfig.playoutVolume;
        }
        return rtcAudioEffectConfig;
    }

    /**
     * LOW, MEDIUM and HIGH map directly, MEDIUM onto the engine constant spelled Midium; null or
     * any other quality defaults to the medium level, not to low.
     */
    public static AliRtcEngine.AliRtcAudioQuality toRtcAudioQuality(AlivcLiveRecordAudioQuality audioQuality) {
        if (audioQuality == AlivcLiveRecordAudioQuality.LOW) {
            return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityLow;
        } else if (audioQuality == AlivcLiveRecordAudioQuality.MEDIUM) {
            return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityMidium;
        } else if (audioQuality == AlivcLiveRecordAudioQuality.HIGH) {
            return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityHigh;
        }
        return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityMidium;
    }

    /**
     * Maps the six scene modes, with CHAT_ROOM going to Chatroom and KTV_ROOM to Ktv; null or any
     * other value returns the default scenario.
     */
    public static AliRtcEngine.AliRtcAudioScenario toRtcAudioScenario(AlivcAudioSceneModeEnum audioSceneMode) {
        if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneDefaultMode;
        } else if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_MEDIA_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMediaMode;
        } else if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode;
        } else if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_EDUCATION_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneEducationMode;
        } else if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_CHAT_ROOM_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneChatroomMode;
        } else if (audioSceneMode == AlivcAudioSceneModeEnum.AUDIO_SCENE_KTV_ROOM_MODE) {
            return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneKtvMode;
        }
        return AliRtcEngine.AliRtcAudioScenario.AliRtcSceneDefaultMode;
    }

    /**
     * AUTO, PERFORMANCE and PREVIEW map directly; null or any other value returns AUTO.
     */
    public static AliRtcEngine.AliRtcCaptureOutputPreference toRtcCaptureOutputPreference(AlivcLiveCameraCaptureOutputPreference captureOutputPreference) {
        if (captureOutputPreference == AlivcLiveCameraCaptureOutputPreference.AUTO) {
            return AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO;
        } else if (captureOutputPreference == AlivcLiveCameraCaptureOutputPreference.PERFORMANCE) {
            return AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE;
        } else if (captureOutputPreference == AlivcLiveCameraCaptureOutputPreference.PREVIEW) {
            return AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW;
        }
        return AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO;
    }

    /**
     * Maps the six audio tap points by name; null or an unlisted source falls back to Captured.
     */
    public static AliRtcEngine.AliRtcAudioSource toRtcAudioSource(AlivcLiveAudioSource audioSource) {
        if (audioSource == AlivcLiveAudioSource.CAPTURED) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourceCaptured;
        } else if (audioSource == AlivcLiveAudioSource.PROCESS_CAPTURED) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourceProcessCaptured;
        } else if (audioSource == AlivcLiveAudioSource.PUB) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourcePub;
        } else if (audioSource == AlivcLiveAudioSource.PLAYBACK) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourcePlayback;
        } else if (audioSource == AlivcLiveAudioSource.MIXED_ALL) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourceMixedAll;
        } else if (audioSource == AlivcLiveAudioSource.REMOTE_USER) {
            return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourceRemoteUser;
        }
        return AliRtcEngine.AliRtcAudioSource.AliRtcAudioSourceCaptured;
    }

    /**
     * Converts the engine's four publish states; Idle and NoPublish stay distinct on the push
     * side, and null or any other state is reported as IDLE.
     */
    public static AlivcLivePublishState toLivePublishState(AliRtcEngine.AliRtcPublishState publishState) {
        if (publishState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublishIdle) {
            // 未推流
            return AlivcLivePublishState.IDLE;
        } else if (publishState == AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish) {
            // 未推流
            return AlivcLivePublishState.NO_PUBLISH;
        } else if (publishState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublishing) {
            // 推流中
            return AlivcLivePublishState.PUBLISHING;
        } else if (publishState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
            // 已推流
            return AlivcLivePublishState.PUBLISHED;
        }
        return AlivcLivePublishState.IDLE;
    }

    /**
     * Maps each of the twelve local device exception types onto the matching push device error and
     * uses ALIVC_COMMON_RETURN_FAILED for null or any other type. The extra text from the engine
     * is then attached to the chosen error.
     */
    public static AlivcLivePushError toLivePushError(AliRtcEngine.AliRtcEngineLocalDeviceExceptionType deviceExceptionType, String extra) {
        AlivcLivePushError errCode;
        if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicOpenFail) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_OPEN_FAIL;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicInterrupt) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_INTERRUPT;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicAuthFail) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_AUTH_FAIL;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicNotAvailable) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_NOT_AVAILABLE;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerOpenFail) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_OPEN_FAIL;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerInterrupt) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_INTERRUPT;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerNotAvailable) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_NOT_AVAILABLE;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeAudioDeviceException) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_AUDIO_DEVICE_EXCEPTION;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraOpenFail) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_OPEN_FAIL;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraInterrupt) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_INTERRUPT;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraAuthFail) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_AUTH_FAIL;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeDisplayExecption) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_DISPLAY_EXCEPTION;
        } else if (deviceExceptionType == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeVideoDeviceException) {
            errCode = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_VIDEO_DEVICE_EXCEPTION;
        } else {
            errCode = AlivcLivePushError.ALIVC_COMMON_RETURN_FAILED;
        }
        // setMsg is called on the constant picked above, not on a copy, so the object returned for
        // a given type carries the message from the most recent call with that type.
        errCode.setMsg(extra);

        return errCode;
    }

    /**
     * Copies five fields into a new engine external-audio config. There is no null check, so
     * config must be non-null or the first read throws NullPointerException.
     */
    public static AliRtcEngine.AliRtcExternalAudioStreamConfig toRtcExternalAudioStreamConfig(AlivcLivePushExternalAudioStreamConfig config) {
        AliRtcEngine.AliRtcExternalAudioStreamConfig audioStreamConfig = new AliRtcEngine.AliRtcExternalAudioStreamConfig();

        audioStreamConfig.channels = config.channels;
        audioStreamConfig.sampleRate = config.sampleRate;
        audioStreamConfig.playoutVolume = config.playoutVolume;
        audioStreamConfig.publishVolume = config.publishVolume;
        audioStreamConfig.publishStream = config.publishStream;

        return audioStreamConfig;
    }

    /**
     * Maps the four mute modes, including MUTE_LOCAL_AUDIO_MAX; null or any other value returns
     * the default mode.
     */
    public static AliRtcEngine.AliRtcMuteLocalAudioMode toRtcMuteLocalAudioMode(AlivcLiveMuteLocalAudioMode audioMode) {
        if (audioMode == AlivcLiveMuteLocalAudioMode.DEFAULT) {
            return AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault;
        } else if (audioMode == AlivcLiveMuteLocalAudioMode.MUTE_ALL) {
            return AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode;
        } else if (audioMode == AlivcLiveMuteLocalAudioMode.MUTE_ONLY_MIC) {
            return AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteOnlyMicAudioMode;
        } else if (audioMode == AlivcLiveMuteLocalAudioMode.MUTE_LOCAL_AUDIO_MAX) {
            return AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteLocalAudioMax;
        }
        return AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault;
    }

    /**
     * Copies a push raw sample into an engine raw frame field by field, and rawDataSample must be
     * non-null. Only format is converted, through toRtcVideoFormat, and it becomes null for an
     * unlisted format. Geometry, line size, frame data, crop edges, timestamp, file path, texture
     * id, transform matrix and both EGL contexts are assigned as is.
     */
    public static AliRtcEngine.AliRtcRawDataFrame toRtcRawDataFrame(AlivcLivePusherRawDataSample rawDataSample) {
        AliRtcEngine.AliRtcRawDataFrame rawDataFrame = new AliRtcEngine.AliRtcRawDataFrame();

        rawDataFrame.format = toRtcVideoFormat(rawDataSample.format);
        rawDataFrame.width = rawDataSample.width;
        rawDataFrame.height = rawDataSample.height;
        rawDataFrame.rotation = rawDataSample.rotation;
        rawDataFrame.videoFrameLength = rawDataSample.videoFrameLength;
        rawDataFrame.lineSize = rawDataSample.lineSize;
        rawDataFrame.frame = rawDataSample.frame;
        rawDataFrame.cropLeft = rawDataSample.cropLeft;
        rawDataFrame.cropTop = rawDataSample.cropTop;
        rawDataFrame.cropRight = rawDataSample.cropRight;
        rawDataFrame.cropBottom = rawDataSample.cropBottom;
        rawDataFrame.timestamp = rawDataSample.timestamp;
        rawDataFrame.filePath = rawDataSample.filePath;
        rawDataFrame.textureId = rawDataSample.textureId;
        rawDataFrame.transformMatrix = rawDataSample.transformMatrix;
        rawDataFrame.eglContext14 = rawDataSample.eglContext14;
        rawDataFrame.eglContext10 = rawDataSample.eglContext10;

        return rawDataFrame;
    }

    /**
     * AAC, WAV and MP4 map directly; null or any other format falls back to MP4.
     */
    public static AliRtcEngine.AliRtcRecordFormat toRtcRecordFormat(AlivcLiveRecordMediaFormat recordFormat) {
        if (recordFormat == AlivcLiveRecordMediaFormat.AAC) {
            return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatAAC;
        } else if (recordFormat == AlivcLiveRecordMediaFormat.WAV) {
            return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatWAV;
        } else if (recordFormat == AlivcLiveRecordMediaFormat.MP4) {
            return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatMP4;
        }
        return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatMP4;
    }

    /**
     * AUDIO_VIDEO maps to the engine's Video record type and PURE_AUDIO to Audio; null or any
     * other value defaults to Video.
     */
    public static AliRtcEngine.AliRtcRecordType toRtcRecordType(AlivcLiveRecordStreamType recordStreamType) {
        if (recordStreamType == AlivcLiveRecordStreamType.AUDIO_VIDEO) {
            return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeVideo;
        } else if (recordStreamType == AlivcLiveRecordStreamType.PURE_AUDIO) {
            return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeAudio;
        }
        return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeVideo;
    }

    /**
     * Combines two mirror flags into one engine mirror mode. Traced case by case: front mirror on
     * with local mirror on gives AllDisable; front on with local off gives OnlyFront; front off
     * with local on gives AllEnabled; both off gives AllDisable. Both-on and both-off therefore
     * land on the same value, and any change to one branch shifts that pairing.
     */
    public static AliRtcEngine.AliRtcRenderMirrorMode toRtcRenderMirrorMode(boolean frontCameraPreviewMirror, boolean enableLocalViewMirror) {
        if (frontCameraPreviewMirror) {
            if (enableLocalViewMirror) {
                return AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
            } else {
                return AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
            }
        } else {
            if (enableLocalViewMirror) {
                return AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled;
            } else {
                return AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
            }
        }
    }

    /**
     * SOURCE_SCREEN picks the share-screen source; SOURCE_CAMERA, null and any other value pick
     * the camera.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingSourceType toRtcTranscodingSourceType(AlivcLiveMixSourceType sourceType) {
        if (sourceType == AlivcLiveMixSourceType.SOURCE_CAMERA) {
            return AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
        } else if (sourceType == AlivcLiveMixSourceType.SOURCE_SCREEN) {
            return AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingShareScreen;
        }
        return AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
    }

    /**
     * PURE_AUDIO and PURE_VIDEO map to the audio and video stream types; any other value, null
     * included, falls through to Origin.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingStreamType toRtcTranscodingStreamType(AlivcLiveMixStreamType streamType) {
        if (streamType == AlivcLiveMixStreamType.PURE_AUDIO) {
            return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
        } else if (streamType == AlivcLiveMixStreamType.PURE_VIDEO) {
            return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingVideo;
        }
        return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
    }

    /**
     * Maps the four supported sample rates; the variable starts at 44100 Hz and the final else
     * sets 44100 Hz as well, so null or an unlisted rate gives 44100 Hz. toRtcAudioSampleRate uses
     * 48000 Hz as its fallback instead, so the same null input yields different rates for
     * transcoding and for the observer config.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate toRtcTranscodingSampleRate(AlivcAudioSampleRateEnum sampleRate) {
        AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
        if (sampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_16000;
        } else if (sampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_32000;
        } else if (sampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
        } else if (sampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_48000;
        } else {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
        }
        return audioSampleRate;
    }

    /**
     * Only AlivcLiveTranscodingCropModeFill selects Fill; every other value, null included,
     * selects Crop.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingCropMode toRtcTranscodingCropMode(AlivcLiveTranscodingCropModeEnum modeEnum) {
        AliRtcEngine.AliRtcLiveTranscodingCropMode rtcCropMode = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCrop;
        if (modeEnum == AlivcLiveTranscodingCropModeEnum.AlivcLiveTranscodingCropModeFill) {
            rtcCropMode = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFill;
        } else {
            rtcCropMode = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCrop;
        }

        return rtcCropMode;
    }

    /**
     * Stretch and Fill map to their engine namesakes and Crop maps to the engine's Clip; null or
     * any other value keeps the Auto mode the variable starts with.
     */
    public static AliRtcEngine.AliRtcRenderMode toRtcRenderMode(AlivcLivePlayRenderMode playRenderMode) {
        AliRtcEngine.AliRtcRenderMode renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        if (playRenderMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeStretch) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
        } else if (playRenderMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeFill) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        } else if (playRenderMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeCrop) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return renderMode;
    }

    /**
     * Same target modes as toRtcRenderMode but keyed by preview display mode: SCALE_FILL gives
     * Stretch, ASPECT_FIT gives Fill and ASPECT_FILL gives Clip. Null or an unlisted mode leaves
     * Auto. The names on the two sides do not line up word for word, so any new mode here is
     * matched by the table, not by name.
     */
    public static AliRtcEngine.AliRtcRenderMode toRtcRenderModeFromPreview(AlivcPreviewDisplayMode mode) {
        AliRtcEngine.AliRtcRenderMode renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
        } else if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        } else if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return renderMode;
    }

    /**
     * 90, 180 and 270 degrees map to the matching engine rotation; 0, null and any other value
     * keep rotation 0.
     */
    public static AliRtcEngine.AliRtcRotationMode toRtcRotationMode(AlivcLivePlayRotationMode rotationModeEnum) {
        AliRtcEngine.AliRtcRotationMode rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        if (rotationModeEnum == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_90) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90;
        } else if (rotationModeEnum == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_180) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_180;
        } else if (rotationModeEnum == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_270) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
        }
        return rotationMode;
    }

    /**
     * Preview counterpart of toRtcRotationMode, with the same three mapped angles and the same
     * 0-degree result for null or unlisted values.
     */
    public static AliRtcEngine.AliRtcRotationMode toRtcRotationModeFromPreview(AlivcPreviewRotationEnum rotationEnum) {
        AliRtcEngine.AliRtcRotationMode rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        if (rotationEnum == AlivcPreviewRotationEnum.ROTATION_90) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90;
        } else if (rotationEnum == AlivcPreviewRotationEnum.ROTATION_180) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_180;
        } else if (rotationEnum == AlivcPreviewRotationEnum.ROTATION_270) {
            rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
        }
        return rotationMode;
    }

    /**
     * STREAM_SCREEN selects the screen track; STREAM_CAMERA, null and any other value select the
     * camera track.
     */
    public static AliRtcEngine.AliRtcVideoTrack toRtcVideoTrack(AlivcLivePlayVideoStreamType videoStreamType) {
        if (videoStreamType == AlivcLivePlayVideoStreamType.STREAM_CAMERA) {
            return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
        } else if (videoStreamType == AlivcLivePlayVideoStreamType.STREAM_SCREEN) {
            return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen;
        }
        return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
    }

    /**
     * Only the screen-share source type is reported as STREAM_SCREEN; every other engine source
     * type, and null, is reported as a camera stream.
     */
    public static AlivcLivePlayVideoStreamType toLiveVideoStreamTypeFromSource(AliRtcEngine.AliRtcVideoSourceType sourceType) {
        if (sourceType == AliRtcEngine.AliRtcVideoSourceType.AliRTCSdkVideoSourceScreenShareType) {
            return AlivcLivePlayVideoStreamType.STREAM_SCREEN;
        }
        return AlivcLivePlayVideoStreamType.STREAM_CAMERA;
    }

    /**
     * Reverse of toRtcVideoTrack: the screen track gives STREAM_SCREEN, while the camera track,
     * null and any other track give STREAM_CAMERA.
     */
    public static AlivcLivePlayVideoStreamType toLiveVideoStreamTypeFromTrack(AliRtcEngine.AliRtcVideoTrack videoTrack) {
        if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            return AlivcLivePlayVideoStreamType.STREAM_CAMERA;
        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            return AlivcLivePlayVideoStreamType.STREAM_SCREEN;
        }
        return AlivcLivePlayVideoStreamType.STREAM_CAMERA;
    }

    /**
     * Maps NONE, MIC, DUAL and BOTH onto engine audio tracks; null or any other value means no
     * audio track.
     */
    public static AliRtcEngine.AliRtcAudioTrack toRtcAudioTrack(AlivcLivePlayAudioStreamType audioStreamType) {
        if (audioStreamType == AlivcLivePlayAudioStreamType.STREAM_NONE) {
            return AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
        } else if (audioStreamType == AlivcLivePlayAudioStreamType.STREAM_MIC) {
            return AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic;
        } else if (audioStreamType == AlivcLivePlayAudioStreamType.STREAM_DUAL) {
            return AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackDual;
        } else if (audioStreamType == AlivcLivePlayAudioStreamType.STREAM_BOTH) {
            return AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackBoth;
        }
        return AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    }

    /**
     * Six quality modes map one-to-one; null or an unknown mode falls back to the high quality
     * profile, not to the low or basic one.
     */
    public static AliRtcEngine.AliRtcAudioProfile toRtcAudioProfile(AlivcLiveAudioProfileQualityMode profileQualityMode) {
        if (profileQualityMode == AlivcLiveAudioProfileQualityMode.LOW) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineLowQualityMode;
        } else if (profileQualityMode == AlivcLiveAudioProfileQualityMode.BASIC) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineBasicQualityMode;
        } else if (profileQualityMode == AlivcLiveAudioProfileQualityMode.HIGH) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode;
        } else if (profileQualityMode == AlivcLiveAudioProfileQualityMode.STEREO_HIGH) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoHighQualityMode;
        } else if (profileQualityMode == AlivcLiveAudioProfileQualityMode.SUPER_HIGH) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineSuperHighQualityMode;
        } else if (profileQualityMode == AlivcLiveAudioProfileQualityMode.STEREO_SUPER_HIGH) {
            return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoSuperHighQualityMode;
        }
        return AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode;
    }

    /**
     * Collapses the push log levels onto the engine's coarser set: All, Verbose, Debug and Info
     * all become Info, while Warn, Error and None map to their namesakes. Null or any other level
     * becomes Info. Asking for debug output therefore still gives Info-level engine logging.
     */
    public static AliRtcEngine.AliRtcLogLevel toRtcLogLevel(AlivcLivePushLogLevel aliLevel) {
        if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelAll) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelVerbose) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelDebug) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelInfo) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelWarn) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelWarn;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelError) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelError;
        } else if (aliLevel == AlivcLivePushLogLevel.AlivcLivePushLogLevelNone) {
            return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelNone;
        }
        return AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
    }

    /**
     * COMMUNICATION, INTERACTIVE_LIVE and LOW_LATENCY_LIVE map to the engine profiles; null or an
     * unknown profile falls back to interactive live.
     */
    public static AliRtcEngine.AliRTCSdkChannelProfile toRtcChannelProfile(AlivcLiveChannelProfile profile) {
        if (profile == AlivcLiveChannelProfile.COMMUNICATION) {
            return AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkCommunication;
        } else if (profile == AlivcLiveChannelProfile.INTERACTIVE_LIVE) {
            return AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive;
        } else if (profile == AlivcLiveChannelProfile.LOW_LATENCY_LIVE) {
            return AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveWithLowLatencyLive;
        }
        return AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive;
    }

    /**
     * Turns a push URL into engine join credentials, or returns null when any step fails, logging
     * an error for each failure. The order is: reject a missing URL, parse the query, read
     * channel, app id, user id, token and timestamp, check all five with validateParams, then
     * check the channel and user id with isValidId.
     */
    public static AliRtcAuthInfo buildAuthInfo(String pushURL) {
        // TextUtils.isEmpty treats both null and an empty string as missing, so neither reaches
        // the parser.
        if (TextUtils.isEmpty(pushURL)) {
            AlivcLog.e(TAG, "invalid push url");
            return null;
        }
        // 按照协议格式解析鉴权信息。
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(pushURL);
        String channel = UrlParamUtils.getStreamName(params);
        // Parameters are read by their exact names sdkAppId, userId, token and timestamp. The
        // channel id comes through getStreamName instead.
        String appId = params.get("sdkAppId");
        String uid = params.get("userId");
        String token = params.get("token");
        String timestampStr = params.get("timestamp");
        // The timestamp string is converted before validation so validateParams gets the numeric
        // value; a parameter absent from the URL arrives here as null, because HashMap.get returns
        // null for a missing key.
        long timestamp = UrlParamUtils.parseTimestamp(timestampStr);
        if (!UrlParamUtils.validateParams(channel, uid, appId, token, timestamp)) {
            AlivcLog.e(TAG, "invalid url params");
            return null;
        }
        // The id format check runs only after the presence check, so a URL without a channel or
        // user id fails at validateParams before isValidId is reached.
        if (!UrlParamUtils.isValidId(channel) || !UrlParamUtils.isValidId(uid)) {
            AlivcLog.e(TAG, "invalid channel id or user id");
            return null;
        }
        // The setters run only after both checks pass, so a non-null result carries all five
        // values that were validated above.
        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setChannelId(channel);
        auth.setUserId(uid);
        auth.setAppId(appId);
        auth.setTimestamp(timestamp);
        auth.setToken(token);

        return auth;
    }

    /**
     * Builds the engine's environment settings as a JSON string of flags. A null config yields an
     * empty string, not an empty JSON object, so callers receive either an empty string or a full
     * object.
     */
    public static String buildEnvJsonString(RtcEnvConfig envConfig) {
        if (envConfig == null) {
            return "";
        }
        // String flags are written as the text TRUE or FALSE, while the dynamic-encoder setting
        // below is written as the integer 1, so the value types in the object differ by key.
        JSONObject json = new JSONObject();
        try {
            // The pre-release key is written only when requested; otherwise it is absent from the
            // JSON.
            if (envConfig.preRelease) {
                json.put("user_specified_environment", "PRE_RELEASE");
            }
            // push set texture encode
            json.put("user_specified_texture_encode", "TRUE");

            // 设置是否开启硬件解码
            json.put("user_specified_texture_decode", envConfig.openHardwareDecode ? "TRUE" : "FALSE");

            // Encoding stays hardware in both cases and only decoding follows openHardwareDecode.
            // For example, true writes user_specified_texture_decode as TRUE and the
            // HARDWARE_ENCODER_HARDWARE_DECODER codec type, while false writes FALSE and the
            // SOFTWARE_DECODER variant; both keys read the same flag, so they never disagree.
            String hardwareAccelerateMode = "CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER";
            if (envConfig.openHardwareDecode) {
                hardwareAccelerateMode = "CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER";
            }
            json.put("user_specified_codec_type", hardwareAccelerateMode);

            // 使用texture采集
            json.put("user_specified_camera_texture_capture", "TRUE");

            // 开启源翻转
            json.put("user_specified_camera_source_flip", "TRUE");

            // 设置码率模式：默认开启动态码率模式
            json.put("user_specified_dynamic_encoder", 1);

            // 未关闭MPU时开启MPU
            if (!envConfig.closeMPU) {
                json.put("user_specified_start_mpu", "TRUE");
            }

            // 设置是否使用外部音频模块采集
            if (envConfig.useExternalAudioModule) {
                json.put("user_specified_use_external_audio_record", "TRUE");
            }
            // 设置是否使用h265编码
            if (envConfig.usePH265Encoder) {
                json.put("user_specified_video_encoder_codec_type", "CODEC_TYPE_VIDEO_ENCODER_H265");
            }
            // 设置是否采用AAC进行编码
            if (envConfig.useAACAudioEncoder) {
                json.put("user_specified_audio_codec_type", "AAC");
            }
            // 设置是否开启1080p采集分辨率
            if (envConfig.useCameraCaptureProfile1080p) {
                json.put("user_specified_camera_capture_profile", "CAMERA_CAPTURE_PROFILE_1080P");
            }
            // Extra entries are written after all fixed keys, and JSONObject.put replaces an
            // existing value, so an extra entry named like a fixed key, for example
            // user_specified_codec_type, overrides the value set above.
            for (Map.Entry<String, String> value : envConfig.extra.entrySet()) {
                json.put(value.getKey(), value.getValue());
            }
            if (envConfig.extra != null && envConfig.extra.size() > 0) {
                for (String key : envConfig.extra.keySet()) {
                    String value = envConfig.extra.get(key);
                    json.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSONException is printed and swallowed; keys added before it stay in the object,
            // so the returned string can hold only part of the settings.
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Derives a stream name from app id, channel, user id and the audio-only flag; no random input
     * is involved.
     */
    public static String buildStreamName(String appId, String channel, String userId, boolean isAudioOnly) {
        String streamNameSuffix;
        // The suffix is the only part that isAudioOnly changes: true gives audio, false gives
        // camera, so one user in one channel gets two different names for the two modes.
        if (isAudioOnly) {
            streamNameSuffix = "audio";
        } else {
            streamNameSuffix = "camera";
        }
        // String.format prints a null argument as the text null, so a null app id, channel or user
        // id still yields a name, built from that word.
        String originStreamName = String.format("%s_%s_%s_%s", appId, channel, userId, streamNameSuffix);
        // The stream name is derived, not random. For app "a1", channel "c1", user "u1" with video
        // it starts as "a1_c1_u1_camera" and is URL-encoded. It is then wrapped as the RTMP prefix
        // + "live.aliyun.com/live/" + name, hashed, and returned as "AL-<hash>". Changing any part
        // of this format changes every name.
        String streamName;
        try {
            // String.valueOf on the UTF-8 Charset gives its name, UTF-8, which is the charset-name
            // form URLEncoder.encode takes. If encoding throws, the name becomes an empty string
            // and is still wrapped and hashed below rather than aborting the method.
            streamName = URLEncoder.encode(originStreamName, String.valueOf(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            streamName = "";
        }

        streamName = String.format("%s%s/live/%s", StreamProtocol.AlivcLiveStreamRtmp.getPrefix(), "live.aliyun.com", streamName);

        streamName = UrlParamUtils.hash(streamName);
        // The hash is returned behind the AL- prefix, so every name from this method starts with
        // AL-.
        return String.format("AL-%s", streamName);
    }

    /**
     * Builds a small JSON by string concatenation instead of JSONObject. For useDowngrade true the
     * result is {"video":{"user_specified_enable_downgrade":true}}, and for false the last value
     * is false. The formatted piece carries the key, the value and both closing braces, and the
     * returned string adds the opening part.
     */
    public static String buildDowngradeJsonString(boolean useDowngrade) {
        String videoStr = String.format("\"%s\":%s}}", DOWNGRADE_KEY, useDowngrade ? "true" : "false");
        return "{\"video\":{" + videoStr;
    }

    /**
     * Builds the QoS JSON from two push settings. Quality-first is 2 when auto resolution is on
     * and 1 otherwise; bypass is 1 when bitrate control is off and 0 when it is on. With no config
     * the defaults give {"qos":{"qosVideoQualityFirst":1,"qosBypassBitrateControl":1}}; with auto
     * resolution and bitrate control both on it gives 2 and 0. The string is logged before it is
     * returned.
     */
    public static String buildQosJsonString(AlivcLivePushConfig pushConfig) {
        boolean isVideoQualityFirst = false;
        boolean isQosBypassBitrateControl = true;
        if (pushConfig != null) {
            isVideoQualityFirst = pushConfig.isEnableAutoResolution();
            isQosBypassBitrateControl = !pushConfig.isEnableBitrateControl();
        }
        String qosStr = "{\"qos\":{\"qosVideoQualityFirst\":" + (isVideoQualityFirst ? 2 : 1)
                + ",\"qosBypassBitrateControl\":" + (isQosBypassBitrateControl ? 1 : 0) + "}}";
        AlivcLog.i(TAG, "getQosJsonString: " + qosStr);
        return qosStr;
    }

    /**
     * Lets other code log under the same tag as this class.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Exposes the downgrade key so other code can read the same key that buildDowngradeJsonString
     * writes.
     */
    public static String getDowngradeKey() {
        return DOWNGRADE_KEY;
    }

    /**
     * Renders an encoder configuration for logging. Null gives an empty string. Null enum fields
     * print as empty values instead of throwing, and every field is followed by a comma and space,
     * the last one included, so a full result reads like
     * AliRtcVideoEncoderConfiguration{dimensions=720x1280, frameRate=..., rotationMode=<value>, }.
     */
    public static String toDebugString(AliRtcEngine.AliRtcVideoEncoderConfiguration config) {
        if (config == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("AliRtcVideoEncoderConfiguration")
                .append("{")
        ;
        // Dimensions are printed as width x height only when the dimensions object is present;
        // otherwise the key is left out entirely.
        if (config.dimensions != null) {
            builder.append("dimensions=" + config.dimensions.width + "x" + config.dimensions.height + ", ");
        }
        builder
                .append("frameRate=" + config.frameRate + ", ")
                .append("bitrate=" + config.bitrate + ", ")
                .append("minBitrate=" + config.minBitrate + ", ")
                .append("keyFrameInterval=" + config.keyFrameInterval + ", ")
                .append("forceStrictKeyFrameInterval=" + config.forceStrictKeyFrameInterval + ", ")
                .append("mirrorMode=" + (config.mirrorMode != null ? config.mirrorMode.getValue() : "") + ", ")
                .append("orientationMode=" + (config.orientationMode != null ? config.orientationMode.getValue() : "") + ", ")
                .append("rotationMode=" + (config.rotationMode != null ? config.rotationMode.getValue() : "") + ", ");
        builder.append("}");
        return builder.toString();

    }

    // 转码配置中未设置的参数使用推流配置中的值
    public static AlivcLiveTranscodingConfig fillTranscodingConfig(AlivcLiveTranscodingConfig transcodingConfig, AlivcLivePushConfig pushConfig) {
        // Changes transcodingConfig in place and returns that same object. If either argument is
        // null nothing changes and the first argument comes back as given, possibly null. Integer
        // fields count as unset when zero or negative, and enum fields count as unset when null.
        if (transcodingConfig != null && pushConfig != null) {
            StringBuilder builder = new StringBuilder();
            // Each replacement is recorded in builder as the field name with [old->new]. For a
            // width of 0 and a push width of 720 this appends videoWidth: [0->720], and stores
            // 720.
            int videoWidth = transcodingConfig.videoWidth;
            if (videoWidth <= 0) {
                int width = pushConfig.getWidth();
                builder.append("videoWidth: [").append(videoWidth).append("->").append(width).append("], ");
                transcodingConfig.videoWidth = width;
            }
            int videoHeight = transcodingConfig.videoHeight;
            if (videoHeight <= 0) {
                int height = pushConfig.getHeight();
                builder.append("videoHeight: [").append(videoHeight).append("->").append(height).append("], ");
                transcodingConfig.videoHeight = height;
            }
            int videoBitrate = transcodingConfig.videoBitrate;
            if (videoBitrate <= 0) {
                int targetVideoBitrate = pushConfig.getTargetVideoBitrate();
                builder.append("videoBitrate: [").append(videoBitrate).append("->").append(targetVideoBitrate).append("], ");
                transcodingConfig.videoBitrate = targetVideoBitrate;
            }
            if (transcodingConfig.videoFPS == null) {
                // Frame rate, GOP and channel count are converted through each enum's fromValue
                // before being stored, while the push sample rate is already an enum and is copied
                // directly.
                AlivcFpsEnum fps = AlivcFpsEnum.fromValue(pushConfig.getFps());
                builder.append("videoFPS: [null->").append(fps).append("], ");
                transcodingConfig.videoFPS = fps;
            }
            if (transcodingConfig.videoGOP == null) {
                AlivcVideoEncodeGopEnum gop = AlivcVideoEncodeGopEnum.fromValue(pushConfig.getVideoEncodeGop());
                builder.append("videoGOP: [null->").append(gop).append("], ");
                transcodingConfig.videoGOP = gop;
            }
            if (transcodingConfig.audioSampleRate == null) {
                AlivcAudioSampleRateEnum audioSampleRate = pushConfig.getAudioSampleRate();
                builder.append("audioSampleRate: [null->").append(audioSampleRate).append("], ");
                transcodingConfig.audioSampleRate = audioSampleRate;
            }
            if (transcodingConfig.audioChannel == null) {
                AlivcAudioChannelEnum audioChannel = AlivcAudioChannelEnum.fromValue(pushConfig.getAudioChannels());
                builder.append("audioChannel: [null->").append(audioChannel).append("], ");
                transcodingConfig.audioChannel = audioChannel;
            }
            int audioBitrate = transcodingConfig.audioBitrate;
            if (audioBitrate <= 0) {
                int pushAudioBitrate = pushConfig.getAudioBitRate();
                builder.append("audioBitrate: [").append(audioBitrate).append("->").append(pushAudioBitrate).append("], ");
                transcodingConfig.audioBitrate = pushAudioBitrate;
            }
            // Logs only when at least one field was filled, as one warning that lists every
            // replacement in the order the fields were checked.
            if (builder.length() > 0) {
                AlivcLog.w(TAG, "transcoding config use default value from push config: " + builder);
            }
        }
        return transcodingConfig;
    }

    /**
     * JSON key for the downgrade switch, shared by buildDowngradeJsonString and getDowngradeKey.
     * It is declared after those methods, which is allowed because only method bodies read it.
     */
    private static final String DOWNGRADE_KEY = "user_specified_enable_downgrade";

    /**
     * Detaches a canvas's view from a layout on the main thread. The call is logged at once on the
     * calling thread, while the removal runs later in a Runnable passed to
     * ThreadUtil.runOnMainThread, so the checks and lookup see canvas.view and the layout as they
     * are when the Runnable runs.
     */
    public static void removeViewFromLayout(FrameLayout frameLayout, AliRtcEngine.AliRtcVideoCanvas canvas) {
        AlivcLog.i(TAG, "[UI] removeViewFromFrameLayout: [" + frameLayout + "][" + canvas + "]");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is removed when the layout, the canvas or its view is null; each case
                // simply returns.
                if (frameLayout == null) {
                    return;
                }
                if (canvas == null) {
                    return;
                }
                if ((canvas.view == null)) {
                    return;
                }
                // indexOfChild returns -1 when the view is not a direct child of this layout, so a
                // view already removed, or held by another parent, is left alone and no removal is
                // logged.
                int indexOf = frameLayout.indexOfChild(canvas.view);
                if (indexOf != -1) {
                    frameLayout.removeView(canvas.view);
                    AlivcLog.i(getTag(), "[UI][REM]: [" + frameLayout + "][" + canvas.view + "]");
                }
            }
        });
    }

    /**
     * Maps the four sample rates onto engine rates; null or any other value falls back to 48000
     * Hz. toRtcAudioFrameObserverConfig uses this method, so its sample rate takes this fallback.
     */
    public static AliRtcEngine.AliRtcAudioSampleRate toRtcAudioSampleRate(AlivcAudioSampleRateEnum audioSampleRate) {
        if (audioSampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000) {
            return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_16000;
        } else if (audioSampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000) {
            return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_32000;
        } else if (audioSampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100) {
            return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_44100;
        } else if (audioSampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000) {
            return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_48000;
        } else {
            return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_48000;
        }
    }

    /**
     * Reverse of toRtcVideoFormat over the same ten formats; any other engine format or null
     * returns null, and toLivePushVideoFrame stores that null in the frame's format.
     */
    public static AlivcImageFormat fromRtcVideoFormat(AliRtcEngine.AliRtcVideoFormat format) {
        AlivcImageFormat imageFormat = null;
        if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGR24) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_BGR;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGB24) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_RGB;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatARGB) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_ARGB;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGRA) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_BGRA;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGBA) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_RGBA;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatI420) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_YUV420P;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV21) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_YUVNV21;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV12) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_YUVNV12;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_TEXTURE_2D;
        } else if (format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTextureOES) {
            imageFormat = AlivcImageFormat.IMAGE_FORMAT_TEXTURE_OES;
        }

        return imageFormat;
    }

    /**
     * Maps the six engine connection states; the variable starts at CONNECTED, so null or an
     * unlisted state is reported as connected.
     */
    public static AlivcLiveConnectionStatus toLiveConnectionStatus(AliRtcEngine.AliRtcConnectionStatus status) {
        AlivcLiveConnectionStatus liveConnectionStatus = AlivcLiveConnectionStatus.CONNECTED;
        if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusInit) {
            liveConnectionStatus = AlivcLiveConnectionStatus.INIT;
        } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusDisconnected) {
            liveConnectionStatus = AlivcLiveConnectionStatus.DISCONNECTED;
        } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnecting) {
            liveConnectionStatus = AlivcLiveConnectionStatus.CONNECTING;
        } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
            liveConnectionStatus = AlivcLiveConnectionStatus.CONNECTED;
        } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting) {
            liveConnectionStatus = AlivcLiveConnectionStatus.RECONNECTING;
        } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
            liveConnectionStatus = AlivcLiveConnectionStatus.FAILED;
        }
        return liveConnectionStatus;
    }

    /**
     * Quit, Dropped and BecomeAudience map directly; null or any other reason is reported as
     * USER_OFFLINE_QUIT.
     */
    public static AlivcLiveUserOfflineReason toLiveUserOfflineReason(AliRtcEngine.AliRtcUserOfflineReason reason) {
        if (reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit) {
            return AlivcLiveUserOfflineReason.USER_OFFLINE_QUIT;
        } else if (reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped) {
            return AlivcLiveUserOfflineReason.USER_OFFLINE_DROPPED;
        } else if (reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineBecomeAudience) {
            return AlivcLiveUserOfflineReason.USER_OFFLINE_BECOME_AUDIENCE;
        }
        return AlivcLiveUserOfflineReason.USER_OFFLINE_QUIT;
    }

    /**
     * Maps eleven named codec vendors one-to-one; the engine's Unknown value, null and any
     * unlisted vendor all return UNKNOWN.
     */
    public static AlivcLiveVideoCodecManufacturer toLiveVideoCodecManufacturer(AliRtcEngine.AliRtcVideoCodecManufacturer manufacturer) {
        if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufactureropenH264) {
            return AlivcLiveVideoCodecManufacturer.OPEN_H264;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerX264) {
            return AlivcLiveVideoCodecManufacturer.X264;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerX265) {
            return AlivcLiveVideoCodecManufacturer.X265;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerS265) {
            return AlivcLiveVideoCodecManufacturer.S265;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerFFMPEG) {
            return AlivcLiveVideoCodecManufacturer.FFMPEG;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerQsvIntel) {
            return AlivcLiveVideoCodecManufacturer.QSV_INTEL;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerNvidia) {
            return AlivcLiveVideoCodecManufacturer.NVIDIA;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerAMD) {
            return AlivcLiveVideoCodecManufacturer.AMD;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerMicrosoft) {
            return AlivcLiveVideoCodecManufacturer.MICROSOFT;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerVideoToolbox) {
            return AlivcLiveVideoCodecManufacturer.VIDEO_TOOL_BOX;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerMediaCodec) {
            return AlivcLiveVideoCodecManufacturer.MEDIA_CODEC;
        } else if (manufacturer == AliRtcEngine.AliRtcVideoCodecManufacturer.AliRtcVideoCodecManufacturerUnknown) {
            return AlivcLiveVideoCodecManufacturer.UNKNOWN;
        }
        return AlivcLiveVideoCodecManufacturer.UNKNOWN;
    }

    /**
     * Uses separate if statements rather than else-if, but each returns at once, so the first
     * match wins as in the other mappers. Thirteen engine reasons map by name; null or any reason
     * not listed becomes CHANGED_DUMMY_REASON, the same value the explicit dummy case returns.
     */
    public static AlivcLiveConnectionStatusChangeReason toLiveConnectionStatusChangeReason(AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedDummyReason) {
            return AlivcLiveConnectionStatusChangeReason.CHANGED_DUMMY_REASON;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionMediaPathChanged) {
            return AlivcLiveConnectionStatusChangeReason.MEDIA_PATH_CHANGED;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingHeartbeatTimeout) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_HEARTBEAT_TIMEOUT;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingHeartbeatAlive) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_HEARTBEAT_ALIVE;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingHttpDnsResolved) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_HTTP_DNS_RESOLVED;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingHttpDnsFailure) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_HTTP_DNS_FAILURE;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingGslbFailure) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_GSLB_FAILURE;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingGslbSucccess) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_GSLB_SUCCCESS;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingJoinRoomFailure) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_JOIN_ROOM_FAILURE;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingJoinRoomSuccess) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_JOIN_ROOM_SUCCESS;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingLeaveRoom) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_LEAVE_ROOM;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingConnecting) {
            return AlivcLiveConnectionStatusChangeReason.SIGNALING_CONNECTING;
        }
        if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedNetworkInterrupted) {
            return AlivcLiveConnectionStatusChangeReason.CHANGED_NETWORK_INTERRUPTED;
        }
        // 默认值
        return AlivcLiveConnectionStatusChangeReason.CHANGED_DUMMY_REASON;
    }

    /**
     * Six engine quality levels map from Excellent down to Disconnected; null or any other level
     * is reported as UNKNOWN.
     */
    public static AlivcLiveNetworkQuality toLiveNetworkQuality(AliRtcEngine.AliRtcNetworkQuality quality) {
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent) {
            return AlivcLiveNetworkQuality.EXCELLENT;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
            return AlivcLiveNetworkQuality.GOOD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor) {
            return AlivcLiveNetworkQuality.POOR;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad) {
            return AlivcLiveNetworkQuality.BAD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
            return AlivcLiveNetworkQuality.VERY_BAD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected) {
            return AlivcLiveNetworkQuality.DISCONNECT;
        }
        return AlivcLiveNetworkQuality.UNKNOWN;
    }

    /**
     * Maps the four subscribe states by name; null or an unlisted state is reported as SUBSCRIBED,
     * while toLivePublishState uses IDLE as its fallback.
     */
    public static AlivcLiveSubscribeState toLiveSubscribeState(AliRtcEngine.AliRtcSubscribeState state) {
        if (state == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribeIdle) {
            return AlivcLiveSubscribeState.IDLE;
        }
        if (state == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe) {
            return AlivcLiveSubscribeState.NO_SUBSCRIBE;
        }
        if (state == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribing) {
            return AlivcLiveSubscribeState.SUBSCRIBING;
        }
        if (state == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
            return AlivcLiveSubscribeState.SUBSCRIBED;
        }
        return AlivcLiveSubscribeState.SUBSCRIBED;
    }
}
