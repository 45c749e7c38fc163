/*
 * Checks the static converters between the live pusher's types and the RTC engine's types: enum
 * mappings both ways with their null fallbacks, reading a push URL into auth info, building the
 * engine's environment JSON, and filling a transcoding config from a push config. Enum results are
 * compared with assertSame because each converter is expected to hand back the shared constant
 * itself. The tests share only PUSH_URL, so they can run in any order.
 */
package com.alivc.live.pusher.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveSubscribeState;
import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcImageFormat;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtcEnumConverterTest {
    /**
     * A complete push URL. The auth test builds broken variants from it with replace, so each
     * replaced fragment must stay here verbatim; otherwise the variant silently equals the full
     * URL.
     */
    private static final String PUSH_URL = "artc://live.aliyun.com/push/room_1?sdkAppId=app1&userId=user-1"
            + "&timestamp=1700000000&token=abc123";

    @Test
    public void formatsConvertBothWaysAndUnknownGivesNull() {
        // Round-trips every image format. Getting back the same constant each time means no two
        // live formats map to one engine format.
        for (AlivcImageFormat format : AlivcImageFormat.values()) {
            AliRtcEngine.AliRtcVideoFormat rtcFormat = RtcEnumConverter.toRtcVideoFormat(format);
            assertSame(format, RtcEnumConverter.fromRtcVideoFormat(rtcFormat));
        }
        assertNull(RtcEnumConverter.toRtcVideoFormat(null));
        assertNull(RtcEnumConverter.fromRtcVideoFormat(null));
        // H265 has no live counterpart, so the reverse converter gives null for it instead of a
        // default.
        assertNull(RtcEnumConverter.fromRtcVideoFormat(AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265));
    }

    @Test
    public void modesAndStatesMapAndFallBack() {
        // Preview names map against their wording; render mode of a play keeps its own words.
        assertSame(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch,
                RtcEnumConverter.toRtcRenderModeFromPreview(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL));
        // ASPECT_FIT goes to Fill while SCALE_FILL goes to Stretch; swapping either case fails
        // here.
        assertSame(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill,
                RtcEnumConverter.toRtcRenderModeFromPreview(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT));
        assertSame(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip,
                RtcEnumConverter.toRtcRenderMode(AlivcLivePlayRenderMode.AlivcLivePlayRenderModeCrop));
        // For render mode and rotation, null gives a default instead of null: Auto and 0 degrees.
        assertSame(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto, RtcEnumConverter.toRtcRenderMode(null));
        assertSame(AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0, RtcEnumConverter.toRtcRotationMode(null));

        // The two sample-rate converters fall back differently.
        assertSame(AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_48000, RtcEnumConverter.toRtcAudioSampleRate(null));
        // Transcoding falls back to 44100 Hz where the plain converter above falls back to 48000
        // Hz, so the two cannot share one fallback.
        assertSame(AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100,
                RtcEnumConverter.toRtcTranscodingSampleRate(null));
        assertSame(AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_16000,
                RtcEnumConverter.toRtcAudioSampleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000));

        // Engine states back to live states, and what unknown input gives.
        assertSame(AlivcLivePublishState.PUBLISHING,
                RtcEnumConverter.toLivePublishState(AliRtcEngine.AliRtcPublishState.AliRtcStatsPublishing));
        // Each engine-state converter has its own null fallback: IDLE here, then CONNECTED,
        // UNKNOWN and SUBSCRIBED below. None of them returns null.
        assertSame(AlivcLivePublishState.IDLE, RtcEnumConverter.toLivePublishState(null));
        assertSame(AlivcLiveConnectionStatus.RECONNECTING,
                RtcEnumConverter.toLiveConnectionStatus(AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting));
        assertSame(AlivcLiveConnectionStatus.CONNECTED, RtcEnumConverter.toLiveConnectionStatus(null));
        assertSame(AlivcLiveNetworkQuality.VERY_BAD,
                RtcEnumConverter.toLiveNetworkQuality(AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad));
        assertSame(AlivcLiveNetworkQuality.UNKNOWN, RtcEnumConverter.toLiveNetworkQuality(null));
        assertSame(AlivcLiveSubscribeState.NO_SUBSCRIBE,
                RtcEnumConverter.toLiveSubscribeState(AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe));
        assertSame(AlivcLiveSubscribeState.SUBSCRIBED, RtcEnumConverter.toLiveSubscribeState(null));

        // A device exception carries the engine's text; an unknown one is the common failure.
        AlivcLivePushError error = RtcEnumConverter.toLivePushError(
                AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraOpenFail, "busy");
        assertSame(AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_OPEN_FAIL, error);
        // The message is read back from the enum constant itself, so it is held on an object every
        // caller shares.
        assertEquals("busy", error.getMsg());
        assertSame(AlivcLivePushError.ALIVC_COMMON_RETURN_FAILED, RtcEnumConverter.toLivePushError(null, "x"));
    }

    @Test
    public void buildAuthInfoReadsThePushUrlAndRefusesIncompleteOnes() {
        // The channel comes from the path and the app and user ids from the query, and a hyphen in
        // the user id is accepted.
        AliRtcAuthInfo auth = RtcEnumConverter.buildAuthInfo(PUSH_URL);
        assertEquals("room_1", auth.channelId);
        assertEquals("user-1", auth.userId);
        assertEquals("app1", auth.appId);

        // Each refused URL yields null rather than an exception, starting with the empty string.
        assertNull(RtcEnumConverter.buildAuthInfo(""));
        // Dropping the token or giving a non-numeric timestamp also makes the URL unusable.
        assertNull(RtcEnumConverter.buildAuthInfo(PUSH_URL.replace("&token=abc123", "")));
        assertNull(RtcEnumConverter.buildAuthInfo(PUSH_URL.replace("timestamp=1700000000", "timestamp=soon")));
        // The channel accepts an underscore but not a dot, so room.1 is refused while room_1
        // passes above.
        assertNull(RtcEnumConverter.buildAuthInfo(PUSH_URL.replace("room_1", "room.1")));
    }

    @Test
    public void buildEnvJsonStringWritesFlagsAndLetsExtrasOverride() throws Exception {
        // A null config gives an empty string rather than JSON, so parsing is done only on the
        // non-null cases below.
        assertEquals("", RtcEnumConverter.buildEnvJsonString(null));

        // A fresh RtcEnvConfig still writes three flags: texture decode off, hardware encoder with
        // software decoder, and MPU start on.
        JSONObject defaults = new JSONObject(RtcEnumConverter.buildEnvJsonString(new RtcEnvConfig()));
        assertEquals("FALSE", defaults.getString("user_specified_texture_decode"));
        assertEquals("CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER", defaults.getString("user_specified_codec_type"));
        assertEquals("TRUE", defaults.getString("user_specified_start_mpu"));
        // The environment and audio codec keys are left out entirely, not written as defaults,
        // until their flags are set.
        assertFalse(defaults.has("user_specified_environment"));
        assertFalse(defaults.has("user_specified_audio_codec_type"));

        RtcEnvConfig env = new RtcEnvConfig();
        env.preRelease = true;
        env.openHardwareDecode = true;
        // closeMPU drops the start_mpu key altogether instead of writing FALSE, as the check below
        // shows.
        env.closeMPU = true;
        env.useAACAudioEncoder = true;
        env.useCameraCaptureProfile1080p = true;
        env.extra.put("user_specified_texture_encode", "FALSE");
        JSONObject json = new JSONObject(RtcEnumConverter.buildEnvJsonString(env));
        assertEquals("PRE_RELEASE", json.getString("user_specified_environment"));
        // openHardwareDecode changes only the decoder half of the codec type string.
        assertEquals("CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER", json.getString("user_specified_codec_type"));
        assertFalse(json.has("user_specified_start_mpu"));
        assertEquals("AAC", json.getString("user_specified_audio_codec_type"));
        assertEquals("CAMERA_CAPTURE_PROFILE_1080P", json.getString("user_specified_camera_capture_profile"));
        assertEquals("FALSE", json.getString("user_specified_texture_encode"));
    }

    @Test
    public void fillTranscodingConfigTakesOnlyUnsetValuesFromThePushConfig() {
        // Only videoWidth and videoGOP are given. Those two are expected to stay, and every other
        // checked field is expected to come from the default push config.
        AlivcLivePushConfig pushConfig = new AlivcLivePushConfig();
        AlivcLiveTranscodingConfig config = new AlivcLiveTranscodingConfig();
        config.videoWidth = 720;
        config.videoGOP = AlivcVideoEncodeGopEnum.GOP_FIVE;

        assertSame(config, RtcEnumConverter.fillTranscodingConfig(config, pushConfig));
        assertEquals(720, config.videoWidth);
        assertEquals(pushConfig.getHeight(), config.videoHeight);
        assertEquals(pushConfig.getTargetVideoBitrate(), config.videoBitrate);
        // The push config's fps goes through AlivcFpsEnum.fromValue, so the config holds an enum
        // constant.
        assertSame(AlivcFpsEnum.fromValue(pushConfig.getFps()), config.videoFPS);
        assertSame(AlivcVideoEncodeGopEnum.GOP_FIVE, config.videoGOP);
        assertSame(pushConfig.getAudioSampleRate(), config.audioSampleRate);
        assertSame(AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO, config.audioChannel);
        assertEquals(pushConfig.getAudioBitRate(), config.audioBitrate);

        // A null transcoding config gives null instead of a new filled one.
        assertNull(RtcEnumConverter.fillTranscodingConfig(null, pushConfig));
    }
}
