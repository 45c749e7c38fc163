/*
 * Wraps one shared RTC engine so a live pusher can publish and can also play remote streams in
 * co-streaming or by RTS URL. setupEngineWithConfig stores the push config and builds and
 * configures the engine. startPush then joins an RTC room whose auth data comes from the URL, or
 * publishes straight to an RTS URL, depending on the config. The engine's event listener, notify
 * object and audio and video observers turn engine events into PusherCallbacks for the pusher and
 * into RtcPlayerEventListener calls on the matching RtcUserPlayInfo in remotePlayInfos. Playback
 * entries are keyed by user id and camera or screen type, but the engine subscribes per user, so
 * the two streams of one user are merged when subscribing. Shared flags (pushing, channelJoined,
 * rtsPublished, reconnecting, networkPoor) are set by callbacks, read by the public methods and
 * reset by stopPush and destroy.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveAudioCodecType;
import com.alivc.live.annotations.AlivcLiveAudioProfileQualityMode;
import com.alivc.live.annotations.AlivcLiveConnectionStatus;
import com.alivc.live.annotations.AlivcLiveConnectionStatusChangeReason;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.ThreadUtil;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayAudioStreamType;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.player.rtc.RtcPlayerEventListener;
import com.alivc.live.player.rtc.RtcUserPlayInfo;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePublishState;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushAudioFrameListener;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLivePushVideoConfig;
import com.alivc.live.pusher.AlivcLivePushVideoFrame;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingMixParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.AliRtcLiveTranscodingSingleParam;
import com.alivc.rtc.TranscodingImage;
import com.alivc.rtc.TranscodingUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.utils.AlivcLog;

/**
 * Process-wide proxy: the constructor is private, so every caller reaches the same instance, and
 * with it the same engine, listeners and play lists, through getInstance.
 */
public class RtcEngineProxy {

    private static final String TAG = "AlivcRTCEngineProxy";

    /**
     * Initialization-on-demand holder: the instance is built when this nested class is first
     * loaded, and JVM class initialization makes that creation thread-safe without locking.
     */
    public static class InstanceHolder {
        private static final RtcEngineProxy instance = new RtcEngineProxy();

        public static RtcEngineProxy getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to the holder, so the proxy is built on the first call and never before.
     */
    public static RtcEngineProxy getInstance() {
        return InstanceHolder.getInstance();
    }

    private RtcEngineProxy() {

    }

    /**
     * Push configuration stored by setupEngineWithConfig. It is null before setup and after
     * destroy, which is why most methods null-check it before reading audio-only, RTS or encoder
     * settings.
     */
    private AlivcLivePushConfig pushConfig = null;
    /**
     * Current encoder settings. configureVideoEncoder builds them and the bitrate, resolution,
     * mirror and video-config setters change fields in place and push the whole object again. In
     * audio-only mode configureVideoEncoder is not called, so this stays null and those setters do
     * nothing.
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration encoderConfig = null;
    private Context context = null;
    /**
     * Parsed from the push URL in startPushToRtcRoom. appId, channelId and userId together form
     * the stream name used as the transcoding task id. channelId decides between same-channel and
     * cross-channel subscribe calls, and userId marks local network reports and forbids playing
     * oneself.
     */
    private String appId = null;
    private String channelId = null;
    private String userId = null;

    /**
     * Set by startPush, replaced by refreshPushUrlToken only when the engine accepts the new
     * token, and read by stopPushWithRtsUrl to stop the RTS publish.
     */
    private String pushUrl = null;

    /**
     * Cached push state. isPushing recomputes the real state each call and overwrites this when
     * they differ.
     */
    private boolean pushing = false;
    /**
     * True between a successful join result and a successful leave result or stopPush. isPushing
     * requires it before asking the engine whether it is in a call.
     */
    private boolean channelJoined = false;
    /**
     * Set when an RTS push starts. While true, destroyIfNeeded(false) keeps the engine alive; only
     * destroyIfNeeded(true) clears it.
     */
    private boolean rtsPushing = false;
    /**
     * Outcome of the last RTS publish: true after a zero result, false after a failure or a stop
     * result. In RTS mode isPushing returns this value directly.
     */
    private boolean rtsPublished = false;
    /**
     * Edge detector for reconnection, so onReconnectStart fires once when reconnecting begins and
     * onReconnectSuccess once when the connection comes back, however many reconnecting reports
     * arrive in between.
     */
    private boolean reconnecting = false;
    /**
     * Edge detector for the local uplink, so onNetworkPoor and onConnectRecovery each fire once
     * per change between poor and good quality rather than on every report.
     */
    private boolean networkPoor = false;
    /**
     * Last value passed to enableLocalVideo. onJoinChannelResult reapplies it after joining, so a
     * camera turned off before the join stays off; stopPush and destroy reset it to true.
     */
    private boolean localVideoEnabled = true;

    /**
     * Dispatcher for pusher events raised by the engine callbacks and the progress timer; destroy
     * clears it, so a listener must be set again after a destroy.
     */
    private final CallbackDispatcher<PusherCallbacks> pushListeners = new CallbackDispatcher<>();
    /**
     * Dispatcher for the local audio frame hooks; the frame observer returns its mapped boolean
     * result back to the engine.
     */
    private final CallbackDispatcher<AlivcLivePushAudioFrameListener> audioFrameListeners = new CallbackDispatcher<>();

    /**
     * Engine handle: null until initRtcEngine runs and again after destroyRtcEngine. isEngineReady
     * guards most calls on it.
     */
    private AliRtcEngine rtcEngine = null;
    /**
     * Remote users reported online, with their last known tracks and mute and enable flags.
     * Copy-on-write lets engine callback threads iterate while other threads add or remove
     * entries.
     */
    private final CopyOnWriteArrayList<RtcUserInfo> onlineUsers = new CopyOnWriteArrayList<>();
    /**
     * Playback requests, at most one per user and video stream type as startPlayWithPlayInfo
     * checks. Entries stay after a user goes offline and are removed by stopPlayWithPlayInfo or
     * when the room push stops.
     */
    private final CopyOnWriteArrayList<RtcUserPlayInfo> remotePlayInfos = new CopyOnWriteArrayList<>();
    /**
     * One pending snapshot listener per user id; a second takeSnapshot for the same user, even for
     * the other stream type, replaces the first. An entry is removed only after a successful
     * delivery.
     */
    private final Map<String, AlivcSnapshotListener> snapshotListeners = Collections.synchronizedMap(new HashMap<String, AlivcSnapshotListener>(4));
    /**
     * Fair lock, so waiting threads acquire it in arrival order; here it guards engine teardown in
     * destroyRtcEngine.
     */
    private final ReentrantLock engineLock = new ReentrantLock(true);
    /**
     * Timer that polls background music progress; it exists only between a started accompany and a
     * stop, end, failure or destroy.
     */
    private ScheduledExecutorService progressExecutor = null;
    /**
     * Latest local audio and video stats, cached as they arrive and passed along with the next
     * overall stats report in onPushStatistics. Both may still be null when the first report
     * comes.
     */
    private AliRtcEngine.AliRtcLocalAudioStats localAudioStats = null;
    private AliRtcEngine.AliRtcLocalVideoStats localVideoStats = null;

    //============================== RTC引擎操作 ==================================//

    /**
     * 创建RTC引擎对象
     * @param context 上下文
     */
    private void initRtcEngine(Context context) {
        // Builds an environment description from the push config, creates the engine (or updates
        // its extras if one exists), then sets role, subscriptions, callbacks, audio source and
        // video settings. Without a context or a push config it returns with the engine untouched.
        AlivcLog.i(TAG, "initRTCEngine: " + AliRtcEngine.getSdkVersion());

        if (null == context) {
            AlivcLog.e(TAG, "invalid context");
            return;
        }

        if (null == pushConfig) {
            AlivcLog.e(TAG, "invalid live push config");
            return;
        }

        // The H5 compatibility switch is a static engine setting, so it is applied before the
        // engine is created or reconfigured.
        AliRtcEngine.setH5CompatibleMode(pushConfig.isH5CompatibleMode() ? 1 : 0);
        // Environment flags passed to the engine at creation. The H.265 flag needs both the H.265
        // type and hardware encoding, so a software H.265 config leaves it false; the 1080p
        // capture flag is set only for the 1080p resolution.
        RtcEnvConfig envConfig = new RtcEnvConfig();
        envConfig.enabled = false;
        envConfig.externalMainStream = pushConfig.isExternMainStream();
        envConfig.audioOnly = pushConfig.isAudioOnly();
        envConfig.hardwareEncode = pushConfig.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
        envConfig.usePH265Encoder = pushConfig.getVideoEncodeType() == AlivcEncodeType.Encode_TYPE_H265 && pushConfig.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
        envConfig.useAACAudioEncoder = pushConfig.getAudioCodecType() == AlivcLiveAudioCodecType.AAC;
        envConfig.useCameraCaptureProfile1080p = pushConfig.getResolution() == AlivcResolutionEnum.RESOLUTION_1080P;

        // Extra key-value settings from the push config are added to the environment's extra map
        // before it is serialized to JSON.
        HashMap<String, String> extraParams = pushConfig.getExtras();
        if (extraParams != null && !extraParams.isEmpty()) {
            envConfig.extra.putAll(extraParams);
        }
        String envJson = RtcEnumConverter.buildEnvJsonString(envConfig);
        // With an existing engine only its extras are updated; otherwise the engine is built from
        // the application context, so no Activity reference is held by it. The rest of the setup
        // below runs in both cases.
        if (null != rtcEngine) {
            AlivcLog.i(TAG, "rtc engine set extras: " + envJson);
            rtcEngine.setExtras(envJson);
        } else {
            AlivcLog.i(TAG, "rtc engine construct: " + envJson);
            rtcEngine = AliRtcEngine.getInstance(context.getApplicationContext(), envJson);
        }
        // Interactive live profile and the interactive role let the local user publish as well as
        // subscribe.
        rtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
        rtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);

        // Automatic subscription is turned off for audio and video, so nothing is pulled until
        // subscribeRemoteStream names a user and its tracks.
        rtcEngine.setDefaultSubscribeAllRemoteAudioStreams(false);
        rtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);

        // These anonymous listener fields are initialized with the instance, before any method
        // runs, so they are non-null here and route every engine event into this proxy.
        rtcEngine.setRtcEngineEventListener(engineEventListener);
        rtcEngine.setRtcEngineNotify(engineNotify);

        rtcEngine.registerAudioVolumeObserver(audioVolumeObserver);
        rtcEngine.registerAudioFrameObserver(audioFrameObserver);
        rtcEngine.registerVideoSampleObserver(videoObserver);

        // With monitoring set to NONE, log upload and stats reporting are both switched off.
        if (pushConfig.getMonitorLevel() == AlivcLivePushMonitorLevel.NONE) {
            AliRtcEngine.enableUploadLog(false);
            rtcEngine.enableStatsReport(false);
        }

        // Turns on data channel publishing and subscribing through a JSON parameter;
        // onDataChannelMessage relies on this to receive remote messages.
        if (pushConfig.isEnableDataChannelMessage()) {
            rtcEngine.setParameter("{\"data\":{\"enablePubDataChannel\":true,\"enableSubDataChannel\":true}}");
        }

        // Channel count and sample rate feed either the external audio source or the audio profile
        // below.
        int audioChannel = pushConfig.getAudioChannels();
        int audioSampleRate = pushConfig.getAudioSampleRate().getAudioSampleRate();
        // External main stream: the app supplies audio and camera-track video itself, so mic
        // mixing and speakerphone are disabled and the camera track switches to an external video
        // source.
        if (envConfig.externalMainStream) {
            int ret = rtcEngine.setExternalAudioSource(true, audioSampleRate, audioChannel);
            AlivcLog.i(TAG, "inputStreamAudioData#setExternalAudioSource: [" + ret + "][" + audioSampleRate + "][" + audioChannel + "]");

            rtcEngine.setMixedWithMic(false);
            rtcEngine.enableSpeakerphone(false);
            rtcEngine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        } else {
            // Otherwise the sample rate and channel count are mapped to a quality mode and applied
            // with the configured scene through setAudioProfile.
            AlivcLiveAudioProfileQualityMode audioQualityMode = AlivcLiveAudioProfileQualityMode.getAudioProfileQualityMode(audioSampleRate, audioChannel, false);
            setAudioProfile(audioQualityMode, pushConfig.getAudioSceneMode());
        }

        // Audio-only pushes stop local video publishing and skip camera and encoder setup, which
        // leaves encoderConfig null.
        if (envConfig.audioOnly) {
            rtcEngine.publishLocalVideoStream(false);
        } else {
            configureCamera();
            configureVideoEncoder();
        }

        // Resets zoom to 1x, turns the flash off and disables encryption on every init.
        rtcEngine.setCameraZoom(1.0f);
        rtcEngine.setCameraFlash(false);
        rtcEngine.enableEncryption(false);
    }

    /**
     * 销毁RTC引擎对象
     */
    private void destroyRtcEngine() {
        // Detaches every listener and observer before destroying the engine, so no callback can
        // reach this proxy during or after teardown. Exceptions are only printed, and the lock is
        // released in finally even if destroy throws.
        AlivcLog.i(TAG, "destroyRTCEngine");
        engineLock.lock();
        try {
            if (null != rtcEngine) {
                rtcEngine.setRtcEngineEventListener(null);
                rtcEngine.setRtcEngineNotify(null);

                rtcEngine.unRegisterAudioVolumeObserver();
                rtcEngine.registerAudioFrameObserver(null);
                rtcEngine.registerVideoSampleObserver(null);
                rtcEngine.unRegisterVideoSampleObserver();

                rtcEngine.destroy();
                rtcEngine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            engineLock.unlock();

            AlivcLog.i(TAG, "destroyRTCEngine: [over] ^_^");
        }
    }

    /**
     * 加入RTC房间开启推流
     * @param authInfoUrl 加入房间所需的安全认证信息
     */
    private void startPushToRtcRoom(String authInfoUrl) {
        // Joins a room using auth data parsed from the URL. If the engine is missing or the URL
        // cannot be parsed it returns without any callback. The join result arrives later in
        // onJoinChannelResult; the return value here is only logged.
        AlivcLog.i(TAG, "startPushToRTCRoom: " + authInfoUrl);

        if (!isEngineReady()) {
            return;
        }

        AliRtcAuthInfo info = RtcEnumConverter.buildAuthInfo(authInfoUrl);
        if (null == info) {
            return;
        }

        // Identity is stored before joining so callbacks arriving during the join can already
        // compare user and channel ids.
        appId = info.appId;
        channelId = info.channelId;
        userId = info.userId;

        // QoS parameters derived from the push config must be in place before the join, so they
        // apply to the published streams.
        rtcEngine.setParameter(RtcEnumConverter.buildQosJsonString(pushConfig));

        // An empty user name falls back to the user id parsed from the URL.
        String userName = pushConfig.getUserName();
        if (TextUtils.isEmpty(userName)) {
            userName = userId;
        }
        int ret = rtcEngine.joinChannel(info, userName);
        AlivcLog.i(TAG, "joinChannel: [end][" + ret + "][" + userName + "][" + info + "]");
    }

    /**
     * 离开RTC房间停止推流
     */
    private void stopPushToRtcRoom() {
        // Leaves the room. Every play entry is unsubscribed first, while channelId is still set
        // for the same-channel check, and then the list is cleared, so players must call
        // startPlayWithPlayInfo again after the next push. onPushStopped comes later from
        // onLeaveChannelResult.
        AlivcLog.i(TAG, "stopPushToRTCRoom");

        for (RtcUserPlayInfo info : remotePlayInfos) {
            if (null == info) {
                continue;
            }
            unsubscribeRemoteStream(info);
        }
        remotePlayInfos.clear();
        logRemotePlayInfos();

        // Publishing stops before leaving, so the streams end even if the leave is slow.
        if (null != rtcEngine) {
            rtcEngine.publishLocalAudioStream(false);
            rtcEngine.publishLocalVideoStream(false);
            rtcEngine.leaveChannel();
        }

        // Remote users are forgotten here because online and offline notices are tied to this room
        // session.
        onlineUsers.clear();
        logOnlineUsers();
    }

    /**
     * 通过RTS URL开启推流
     * @param rtsUrl RTS URL
     */
    private void startPushWithRtsUrl(String rtsUrl) {
        // Publishes to an RTS URL instead of joining a room. The result arrives in
        // onPublishStreamByRtsUrlResult, which sets rtsPublished and fires onPushStarted or
        // onConnectFail.
        AlivcLog.i(TAG, "startPushWithRtsUrl: " + rtsUrl);

        if (!isEngineReady()) {
            return;
        }

        // Set before publishing and not undone on failure, so destroyIfNeeded(false) keeps the
        // engine until a forced destroy.
        rtsPushing = true;

        rtcEngine.setParameter(RtcEnumConverter.buildQosJsonString(pushConfig));
        rtcEngine.PublishStreamByRtsUrl(rtsUrl);
    }

    /**
     * 停通过RTS URL停止推流
     */
    private void stopPushWithRtsUrl() {
        // Stops the RTS publish for the stored pushUrl; an empty URL or a missing engine returns
        // at once. The outcome arrives in onStopPublishStreamByRtsUrlResult.
        AlivcLog.i(TAG, "stopPushWithRtsUrl: [" + pushUrl + "]");

        if (TextUtils.isEmpty(pushUrl)) {
            AlivcLog.e(TAG, "invalid push url");
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        int ret = rtcEngine.StopPublishStreamByRtsUrl(pushUrl);

        AlivcLog.i(TAG, "stopPushWithRtsUrl: [end][" + ret + "][" + pushUrl + "]");
    }

    /**
     * 配置RTC视频编码器
     */
    private void configureVideoEncoder() {
        // Sets the camera capturer again with the preview output preference and the configured
        // camera, then builds the full encoder configuration from the push config, keeps it in
        // encoderConfig and applies it.
        if (null == pushConfig) {
            AlivcLog.e(TAG, "invalid live push config");
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        AliRtcEngine.AliEngineCameraCapturerConfiguration configuration = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        configuration.preference = AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW;
        // The camera type is an id compared with the back camera's id; any other value selects the
        // front camera.
        boolean backCamera = pushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
        configuration.cameraDirection = backCamera ? AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR : AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        rtcEngine.setCameraCapturerConfiguration(configuration);

        int width = pushConfig.getWidth();
        int height = pushConfig.getHeight();

        AliRtcEngine.AliRtcVideoEncoderConfiguration encoderConfiguration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        encoderConfiguration.dimensions = new AliRtcEngine.AliRtcVideoDimensions(width, height);
        encoderConfiguration.frameRate = pushConfig.getFps();
        encoderConfiguration.bitrate = pushConfig.getTargetVideoBitrate();
        encoderConfiguration.minBitrate = pushConfig.getMinVideoBitrate();
        // The engine takes the key-frame interval in milliseconds, so the GOP in seconds is
        // multiplied by 1000; for example a 2 s GOP gives 2000.
        encoderConfiguration.keyFrameInterval = 1000 * pushConfig.getVideoEncodeGop();
        encoderConfiguration.mirrorMode = pushConfig.isPushMirror() ?
                AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled :
                AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
        // Orientation is fixed to portrait when the preview is portrait and to landscape for any
        // other orientation, so device rotation does not change the encoded frame shape.
        boolean portrait = pushConfig.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
        encoderConfiguration.orientationMode = portrait ?
                AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedPortrait :
                AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedLandscape;
        // Kept so later setters can change single fields and reapply the whole configuration.
        encoderConfig = encoderConfiguration;

        applyVideoEncoderConfig();
    }

    /**
     * 配置RTC相机
     */
    private void configureCamera() {
        // Applies the capture output preference and camera direction from the push config, then
        // sets video codec downgrade and reads the parameter back for the log. Without a push
        // config the capturer configuration keeps its default fields.
        if (!isEngineReady()) {
            return;
        }

        AliRtcEngine.AliEngineCameraCapturerConfiguration configuration = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        if (null != pushConfig) {
            configuration.preference = RtcEnumConverter.toRtcCaptureOutputPreference(pushConfig.getCameraCaptureOutputPreference());
            boolean backCamera = pushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
            configuration.cameraDirection = backCamera ? AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR : AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        }

        AlivcLog.i(TAG, "setCameraCaptureConfigureInternal: [" + configuration.preference + "][" + configuration.cameraDirection + "]");
        rtcEngine.setCameraCapturerConfiguration(configuration);

        // The downgrade flag is written as a JSON parameter; reading back the same key in the log
        // shows what the engine stored.
        String downgradeJsonString = RtcEnumConverter.buildDowngradeJsonString(pushConfig.isEnableVideoCodecDowngrade());
        int downgradeRet = rtcEngine.setParameter(downgradeJsonString);
        AlivcLog.i(TAG, "setVideoCodecDowngrade: [end][" + downgradeJsonString + "][" + downgradeRet + "][" + rtcEngine.getParameter(RtcEnumConverter.getDowngradeKey()) + "]");
    }

    /**
     * RTC状态变化时通知注册的监听器
     */
    private final AliRtcEngineEventListener engineEventListener = new AliRtcEngineEventListener() {
        // Local device failures are turned into a push error and reported as a system error.
        @Override
        public void OnLocalDeviceException(AliRtcEngine.AliRtcEngineLocalDeviceType deviceType, AliRtcEngine.AliRtcEngineLocalDeviceExceptionType exceptionType, String message) {
            super.OnLocalDeviceException(deviceType, exceptionType, message);

            AlivcLog.e(TAG, "OnLocalDeviceException: [" + deviceType + "][" + exceptionType + "] " + message);

            final AlivcLivePushError error = RtcEnumConverter.toLivePushError(exceptionType, message);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onSystemError(error);
                }
            });
        }

        // Only the dual audio track is handled. onDualAudioFramePushState(true) fires only when it
        // enters the published state and false only when it leaves it; other transitions are
        // ignored.
        @Override
        public void onAudioPublishStateChanged(AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onAudioPublishStateChanged(audioTrack, oldState, newState, elapseSinceLastState, channel);

            AlivcLog.i(TAG, "onAudioPublishStateChanged: [" + channel + "][" + audioTrack + "][" + oldState + "->" + newState + "]");
            if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackDual) {
                if (oldState != AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished && newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onDualAudioFramePushState(true);
                        }
                    });
                } else if (oldState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished && newState != AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onDualAudioFramePushState(false);
                        }
                    });
                }
            }
        }

        // Publish state of the main audio track, mapped to the live enum and forwarded on every
        // change.
        @Override
        public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);

            AlivcLog.i(TAG, "onAudioPublishStateChanged: [" + channel + "][" + oldState + "->" + newState + "][" + elapseSinceLastState + "][" + channel + "]");

            final AlivcLivePublishState liveOldState = RtcEnumConverter.toLivePublishState(oldState);
            final AlivcLivePublishState liveNewState = RtcEnumConverter.toLivePublishState(newState);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onAudioPublishStateChanged(liveOldState, liveNewState);
                }
            });
        }

        // Looked up without a stream type, so the first entry for the user gets the event,
        // whichever video stream it plays. A move into the subscribed state marks that entry as
        // playing.
        @Override
        public void onAudioSubscribeStateChanged(String uid, final AliRtcEngine.AliRtcSubscribeState oldState, final AliRtcEngine.AliRtcSubscribeState newState, final int elapseSinceLastState, String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onAudioSubscribeStateChanged(oldState, newState, elapseSinceLastState);
                }
            });

            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                notifyRemoteUserPlayState(playInfo, true);
            }
        }

        // Connection loss, recovery and retry are only logged; listeners learn about them through
        // onConnectionStatusChange.
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            AlivcLog.e(TAG, "onConnectionLost");
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            AlivcLog.w(TAG, "onConnectionRecovery");
        }

        // Every status change is forwarded in mapped form. Failed also raises
        // onRtcConnectionStatusFailed with the raw reason. Reconnecting and Connected are
        // edge-detected through reconnecting, so Reconnecting, Reconnecting, Connected produces
        // one onReconnectStart and one onReconnectSuccess.
        @Override
        public void onConnectionStatusChange(final AliRtcEngine.AliRtcConnectionStatus status, final AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(status, reason);

            AlivcLog.w(TAG, "onConnectionStatusChange: [" + status + "] " + reason);
            final AlivcLiveConnectionStatus liveStatus = RtcEnumConverter.toLiveConnectionStatus(status);
            final AlivcLiveConnectionStatusChangeReason liveReason = RtcEnumConverter.toLiveConnectionStatusChangeReason(reason);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onConnectionStatusChange(liveStatus, liveReason);
                }
            });

            if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onRtcConnectionStatusFailed(reason);
                    }
                });
            } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting) {
                if (reconnecting) {
                    return;
                }
                reconnecting = true;
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onReconnectStart();
                    }
                });
            } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
                if (!reconnecting) {
                    return;
                }
                reconnecting = false;
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onReconnectSuccess();
                    }
                });
            }
        }

        // Dual stream publish changes have no listener here and are passed to the base class only.
        @Override
        public void onDualStreamPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channelId) {
            super.onDualStreamPublishStateChanged(oldState, newState, elapseSinceLastState, channelId);
        }

        // A nonzero error code returns with no callback. On success it marks the channel joined,
        // reapplies the local camera state, publishes audio and video (video unless audio only),
        // reports onPushStarted and then subscribes the play entries that were waiting for the
        // push.
        @Override
        public void onJoinChannelResult(int errorCode, String channelId, String userId, int elapsed) {
            super.onJoinChannelResult(errorCode, channelId, userId, elapsed);

            AlivcLog.i(TAG, "onJoinChannelResult: [" + errorCode + "][" + channelId + ", " + userId + "]");

            if (errorCode != 0) {
                return;
            }

            if (!isEngineReady()) {
                return;
            }

            channelJoined = true;

            boolean audioOnly = null != pushConfig && pushConfig.isAudioOnly();
            // The camera is enabled only when the user has not turned it off and the push is not
            // audio only.
            enableLocalVideo(localVideoEnabled && !audioOnly);

            // Publish failures are only logged; onPushStarted is still sent.
            int ret = rtcEngine.publishLocalAudioStream(true);
            if (ret != 0) {
                AlivcLog.e(TAG, "publish local audio stream to rtc room failed, ret: " + ret);
            }

            ret = rtcEngine.publishLocalVideoStream(!audioOnly);
            if (ret != 0) {
                AlivcLog.e(TAG, "publish local video stream to rtc room failed, ret: " + ret);
            }

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onPushStarted();
                }
            });

            // subscribeCoStreamingUser marks entries made before joining; now that channelJoined
            // is true, checkPushStatus can pass and the queued subscriptions go through.
            for (RtcUserPlayInfo playInfo : remotePlayInfos) {
                if (null == playInfo) {
                    continue;
                }
                if (playInfo.isNeedPlayAfterPushed()) {
                    subscribeRemoteStream(playInfo);
                }
            }
        }

        // A failed leave changes nothing; a successful one clears channelJoined and reports
        // onPushStopped.
        @Override
        public void onLeaveChannelResult(int errorCode, AliRtcEngine.AliRtcStats stats) {
            super.onLeaveChannelResult(errorCode, stats);

            AlivcLog.i(TAG, "onLeaveChannelResult: [" + errorCode + "]");

            if (errorCode != 0) {
                return;
            }

            channelJoined = false;

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onPushStopped();
                }
            });
        }

        // A report is local when its user id is empty or equals ours. Local reports go to the
        // pusher and drive poor and recovery events on uplink quality; remote reports go to the
        // first play entry for that user.
        @Override
        public void onNetworkQualityChanged(String userId, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(userId, upQuality, downQuality);

            boolean local = TextUtils.isEmpty(userId) || TextUtils.equals(RtcEngineProxy.this.userId, userId);

            final AlivcLiveNetworkQuality liveUpQuality = RtcEnumConverter.toLiveNetworkQuality(upQuality);
            final AlivcLiveNetworkQuality liveDownQuality = RtcEnumConverter.toLiveNetworkQuality(downQuality);
            if (local) {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onNetworkQualityChange(liveUpQuality, liveDownQuality);
                    }
                });
                // Poor, Bad and VeryBad set networkPoor once. In audio-only mode, or without a
                // config, the flag is set but onNetworkPoor is not sent.
                if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor ||
                        upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad ||
                        upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
                    if (networkPoor) {
                        return;
                    }
                    networkPoor = true;
                    if (null == pushConfig || pushConfig.isAudioOnly()) {
                        return;
                    }
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onNetworkPoor();
                        }
                    });
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent ||
                        upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
                    if (!networkPoor) {
                        return;
                    }
                    networkPoor = false;
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onConnectRecovery();
                        }
                    });
                }

            } else {
                final RtcUserPlayInfo playInfo = getPlayInfo(userId, null);
                if (null == playInfo) {
                    return;
                }

                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onNetworkQualityChange(liveUpQuality, liveDownQuality);
                    }
                });
            }
        }

        // Last-mile probe quality and its bandwidth result are forwarded as they arrive.
        @Override
        public void onNetworkQualityProbeTest(final AliRtcEngine.AliRtcNetworkQuality quality) {
            super.onNetworkQualityProbeTest(quality);

            AlivcLog.i(TAG, "onNetworkQualityProbeTest: [" + quality + "]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onLastMileDetectResultWithQuality(quality);
                }
            });
        }

        @Override
        public void onNetworkQualityProbeTestResult(final int result, final AliRtcEngine.AlirtcNetworkQualityProbeResult probeResult) {
            super.onNetworkQualityProbeTestResult(result, probeResult);

            AlivcLog.i(TAG, "onNetworkQualityProbeTestResult: [" + result + "][" + probeResult + "]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onLastMileDetectResultWithBandWidth(result, probeResult);
                }
            });
        }

        // Routes specific error codes. One code is reported as onConnectFail with a fallback
        // description. For the three subscribe-failure codes the message is used as the remote
        // user id, and the matching audio, camera or screen entry gets onError. Every other code
        // goes to the pusher's onError.
        @Override
        public void onOccurError(final int errorCode, final String message) {
            super.onOccurError(errorCode, message);

            AlivcLog.e(TAG, "onOccurError: [0x0" + Integer.toHexString(errorCode) + "][" + errorCode + "][" + message + "]");

            if (errorCode == 33620485) {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        String description = TextUtils.isEmpty(message) ? "channel is invalid" : message;
                        pusherCallbacks.onConnectFail(errorCode, description);
                    }
                });
            } else if (errorCode == 0x01010551) {
                // Audio failures match any stream type for that user; video and screen failures
                // pick the entry of their own type.
                final RtcUserPlayInfo playInfo = getPlayInfo(message, null);
                if (null == playInfo) {
                    return;
                }
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onError(errorCode, "subscribe audio stream failed");
                    }
                });
            } else if (errorCode == 0x01010552) {
                final RtcUserPlayInfo playInfo = getPlayInfo(message, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
                if (null == playInfo) {
                    return;
                }
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onError(errorCode, "subscribe video stream failed");
                    }
                });
            } else if (errorCode == 0x01010554) {
                final RtcUserPlayInfo playInfo = getPlayInfo(message, AlivcLivePlayVideoStreamType.STREAM_SCREEN);
                if (null == playInfo) {
                    return;
                }
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onError(errorCode, "subscribe screen share stream failed");
                    }
                });
            } else {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onError(errorCode, message);
                    }
                });
            }
        }

        // Warnings are passed to the base class only.
        @Override
        public void onOccurWarning(int warningCode, String message) {
            super.onOccurWarning(warningCode, message);
        }

        // Low performance is reported to the pusher; recovery is only logged.
        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();

            AlivcLog.w(TAG, "onPerformanceLow");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onLowPerformance();
                }
            });
        }

        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();

            AlivcLog.w(TAG, "onPerformanceRecovery");
        }

        // The overload without a task id has no listener; the task-id version below does the
        // reporting.
        @Override
        public void onPublishLiveStreamStateChanged(String serverUrl, AliRtcEngine.AliRtcLiveTranscodingState aliEngineLiveTranscodingState, AliRtcEngine.AliEngineLiveTranscodingErrorCode aliEngineLiveTranscodingErrorCode) {
            super.onPublishLiveStreamStateChanged(serverUrl, aliEngineLiveTranscodingState, aliEngineLiveTranscodingErrorCode);
        }

        // Forwards every transcoding publish state with its task id and numeric state and error
        // values; the stream name is built only for the log.
        @Override
        public void onPublishLiveStreamStateChangedWithTaskId(final String taskId, final AliRtcEngine.AliRtcLiveTranscodingState aliEngineLiveTranscodingState, final AliRtcEngine.AliEngineLiveTranscodingErrorCode aliEngineLiveTranscodingErrorCode) {
            super.onPublishLiveStreamStateChangedWithTaskId(taskId, aliEngineLiveTranscodingState, aliEngineLiveTranscodingErrorCode);

            boolean audioOnly = null != pushConfig && pushConfig.isAudioOnly();
            String streamName = RtcEnumConverter.buildStreamName(appId, channelId, userId, audioOnly);

            AlivcLog.i(TAG, "onPublishLiveStreamStateChangedWithTaskId: [" + aliEngineLiveTranscodingState + "][" + aliEngineLiveTranscodingErrorCode + "][" + taskId + ", " + streamName + "]");
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onLiveMixTranscodingStateChanged(taskId, aliEngineLiveTranscodingState.getValue(), aliEngineLiveTranscodingErrorCode.getValue());
                }
            });
        }

        // rtsPublished is updated before dispatch, and the listener reads it when it runs, so
        // isPushing already sees the new value. A failure maps the code to the engine's
        // description for onConnectFail.
        @Override
        public void onPublishStreamByRtsUrlResult(String streamUrl, final int errorCode) {
            super.onPublishStreamByRtsUrlResult(streamUrl, errorCode);

            AlivcLog.i(TAG, "onPublishStreamByRtsUrlResult: [" + errorCode + "] " + streamUrl);

            rtsPublished = 0 == errorCode;
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    if (rtsPublished) {
                        pusherCallbacks.onPushStarted();
                    } else {
                        String error = AliRtcEngine.getErrorDescription(errorCode);
                        pusherCallbacks.onConnectFail(errorCode, error);
                    }
                }
            });
        }

        // Status changes without a task id have no listener.
        @Override
        public void onPublishTaskStateChanged(String taskId, AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChanged(taskId, aliRtcTrascodingPublishTaskStatus);
        }

        // Only our own task is handled: its id must equal the stream name that
        // setLiveMixTranscodingConfig uses as task id. Of its statuses only Update is reported, as
        // a successful config update.
        @Override
        public void onPublishTaskStateChangedWithTaskId(final String taskId, final AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChangedWithTaskId(taskId, aliRtcTrascodingPublishTaskStatus);

            boolean audioOnly = null != pushConfig && pushConfig.isAudioOnly();
            String streamName = RtcEnumConverter.buildStreamName(appId, channelId, userId, audioOnly);

            AlivcLog.i(TAG, "onPublishTaskStateChangedWithTaskId: [" + aliRtcTrascodingPublishTaskStatus + "][" + taskId + ", " + streamName + "]");

            if (!TextUtils.equals(taskId, streamName)) {
                return;
            }

            if (aliRtcTrascodingPublishTaskStatus == AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate) {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onUpdateLiveMixTranscodingConfig(true, null);
                    }
                });
            }
        }

        // Screen share publish state, mapped and forwarded on every change.
        @Override
        public void onScreenSharePublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channelId) {
            super.onScreenSharePublishStateChanged(oldState, newState, elapseSinceLastState, channelId);

            AlivcLog.i(TAG, "onScreenSharePublishStateChanged: [" + channelId + "][" + oldState + "->" + newState + "][" + elapseSinceLastState + "][" + channelId + "]");

            final AlivcLivePublishState liveOldState = RtcEnumConverter.toLivePublishState(oldState);
            final AlivcLivePublishState liveNewState = RtcEnumConverter.toLivePublishState(newState);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onScreenSharePublishStateChanged(liveOldState, liveNewState);
                }
            });
        }

        // Routed to the screen entry; a move into subscribed marks it as playing.
        @Override
        public void onScreenShareSubscribeStateChanged(String uid, final AliRtcEngine.AliRtcSubscribeState oldState, final AliRtcEngine.AliRtcSubscribeState newState, final int elapseSinceLastState, String channel) {
            super.onScreenShareSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_SCREEN);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onScreenShareSubscribeStateChanged(oldState, newState, elapseSinceLastState);
                }
            });

            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                notifyRemoteUserPlayState(playInfo, true);
            }
        }

        // A failed snapshot or a null or recycled bitmap returns without calling the listener and
        // leaves it registered. On success the listener for the user id is called and then
        // removed, so it runs at most once.
        @Override
        public void onSnapshotComplete(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, Bitmap bitmap, boolean success) {
            super.onSnapshotComplete(uid, videoTrack, bitmap, success);

            AlivcLog.i(TAG, "onSnapshotComplete: [" + success + "][" + uid + "][" + videoTrack + "]");
            if (!success) {
                return;
            }
            if (null == bitmap || bitmap.isRecycled()) {
                return;
            }
            AlivcSnapshotListener listener = snapshotListeners.get(uid);
            if (null == listener) {
                return;
            }
            listener.onSnapshot(bitmap);
            snapshotListeners.remove(uid);
        }

        // rtsPublished is cleared whatever the result; zero reports onPushStopped, any other code
        // reports onError with the engine's description.
        @Override
        public void onStopPublishStreamByRtsUrlResult(String streamUrl, final int errorCode) {
            super.onStopPublishStreamByRtsUrlResult(streamUrl, errorCode);

            AlivcLog.i(TAG, "onStopPublishStreamByRtsUrlResult: [" + errorCode + "]," + streamUrl);

            rtsPublished = false;
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    if (0 == errorCode) {
                        pusherCallbacks.onPushStopped();
                    } else {
                        String error = AliRtcEngine.getErrorDescription(errorCode);
                        pusherCallbacks.onError(errorCode, error);
                    }
                }
            });
        }

        // A failed stop is ignored. On success the first entry for the user is marked stopped; a
        // missing entry only logs an error inside notifyRemoteUserPlayState.
        @Override
        public void onStopSubscribeStreamByRtsUrlResult(final String uid, final int errorCode) {
            super.onStopSubscribeStreamByRtsUrlResult(uid, errorCode);

            AlivcLog.i(TAG, "onStopSubscribeStreamByRtsUrlResult: [" + errorCode + "][" + uid + "]");

            if (0 != errorCode) {
                return;
            }

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            notifyRemoteUserPlayState(playInfo, false);
        }

        // An RTS subscribe failure goes to the entry as onError; success marks the entry as
        // playing.
        @Override
        public void onSubscribeStreamByRtsUrlResult(final String uid, final int errorCode) {
            super.onSubscribeStreamByRtsUrlResult(uid, errorCode);

            AlivcLog.i(TAG, "onSubscribeStreamByRtsUrlResult: [" + errorCode + "][" + uid + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo) {
                return;
            }

            if (0 != errorCode) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onError(errorCode, "subscribe stream by rts url error");
                    }
                });
            } else {
                notifyRemoteUserPlayState(playInfo, true);
            }
        }

        // Stream-type changes, reconnection attempts and role updates are passed to the base class
        // or only logged.
        @Override
        public void onSubscribeStreamTypeChanged(String uid, AliRtcEngine.AliRtcVideoStreamType oldType, AliRtcEngine.AliRtcVideoStreamType newType, int heightChanged, String channelId) {
            super.onSubscribeStreamTypeChanged(uid, oldType, newType, heightChanged, channelId);
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();

            AlivcLog.w(TAG, "onTryToReconnect");
        }

        @Override
        public void onUpdateRoleNotify(AliRtcEngine.AliRTCSdkClientRole oldRole, AliRtcEngine.AliRTCSdkClientRole newRole) {
            super.onUpdateRoleNotify(oldRole, newRole);
        }

        // Camera publish state, mapped and forwarded on every change.
        @Override
        public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channelId) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channelId);

            AlivcLog.i(TAG, "onVideoPublishStateChanged: [" + channelId + "][" + oldState + "->" + newState + "][" + elapseSinceLastState + "][" + channelId + "]");

            final AlivcLivePublishState liveOldState = RtcEnumConverter.toLivePublishState(oldState);
            final AlivcLivePublishState liveNewState = RtcEnumConverter.toLivePublishState(newState);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onVideoPublishStateChanged(liveOldState, liveNewState);
                }
            });
        }

        // Routed to the camera entry; a move into subscribed marks it as playing.
        @Override
        public void onVideoSubscribeStateChanged(String uid, final AliRtcEngine.AliRtcSubscribeState oldState, final AliRtcEngine.AliRtcSubscribeState newState, final int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onVideoSubscribeStateChanged(oldState, newState, elapseSinceLastState);
                }
            });

            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                notifyRemoteUserPlayState(playInfo, true);
            }
        }
    };

    /**
     * RTC状态变化时通知注册的监听器
     */
    private final AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        // Sends the overall stats with the cached local audio and video stats to the pusher, then
        // gives the same overall stats to every play entry.
        @Override
        public void onAliRtcStats(final AliRtcEngine.AliRtcStats stats) {
            super.onAliRtcStats(stats);

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onPushStatistics(stats, localAudioStats, localVideoStats);
                }
            });

            for (RtcUserPlayInfo playInfo : remotePlayInfos) {
                if (null == playInfo) {
                    continue;
                }
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onStats(stats);
                    }
                });
            }
        }

        // Maps accompany states to BGM callbacks. Started also starts the progress timer; Stopped,
        // Ended and Failed stop it; Paused and Resumed leave it running, so progress keeps being
        // polled while paused.
        @Override
        public void onAudioAccompanyStateChanged(AliRtcEngine.AliRtcAudioAccompanyStateCode audioAccompanyStateCode, AliRtcEngine.AliRtcAudioAccompanyErrorCode audioAccompanyErrorCode) {
            super.onAudioAccompanyStateChanged(audioAccompanyStateCode, audioAccompanyErrorCode);

            AlivcLog.i(TAG, "onAudioAccompanyStateChanged: [" + audioAccompanyErrorCode + "][" + audioAccompanyStateCode + "]");
            if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStarted) {
                // 开始播放
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMStarted();
                    }
                });
                startBgmProgressTimer();
            } else if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStopped) {
                // 停止播放
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMStopped();
                    }
                });
                stopBgmProgressTimer();
            } else if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyPaused) {
                // 暂停播放
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMPaused();
                    }
                });
            } else if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyResumed) {
                // 恢复播放
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMResumed();
                    }
                });
            } else if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyEnded) {
                // 结束播放
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMCompleted();
                    }
                });
                stopBgmProgressTimer();
            } else if (audioAccompanyStateCode == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyFailed) {
                // 播放错误
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onBGMOpenFailed();
                    }
                });
                stopBgmProgressTimer();
            }
        }

        // Effect, file info, audio focus and route events are passed to the base class only.
        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
        }

        @Override
        public void onAudioFileInfo(AliRtcEngine.AliRtcAudioFileInfo aliRtcAudioFileInfo, AliRtcEngine.AliRtcAudioAccompanyErrorCode aliRtcAudioAccompanyErrorCode) {
            super.onAudioFileInfo(aliRtcAudioFileInfo, aliRtcAudioAccompanyErrorCode);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            super.onAudioFocusChange(focusChange);
        }

        @Override
        public void onAudioRouteChanged(AliRtcEngine.AliRtcAudioRouteType routeType) {
            super.onAudioRouteChanged(routeType);
        }

        // Token expiry and upcoming expiry are forwarded so the app can call refreshPushUrlToken.
        @Override
        public void onAuthInfoExpired() {
            super.onAuthInfoExpired();

            AlivcLog.e(TAG, "onAuthInfoExpired");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onAuthInfoExpired();
                }
            });
        }

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();

            AlivcLog.w(TAG, "onAuthInfoWillExpire");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onAuthInfoWillExpire();
                }
            });
        }

        // The bye code is forwarded as is.
        @Override
        public void onBye(final int code) {
            super.onBye(code);

            AlivcLog.w(TAG, "onBye: [" + code + "]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onBye(code);
                }
            });

        }

        // Channel relay events have no listener here.
        @Override
        public void onChannelRelayEvent(int event) {
            super.onChannelRelayEvent(event);
        }

        @Override
        public void onChannelRelayStateChanged(int state, int code, String message) {
            super.onChannelRelayStateChanged(state, code, message);
        }

        // Delivered to the first entry for the sender; a missing entry, a null message or null
        // data drops it.
        @Override
        public void onDataChannelMessage(String uid, final AliRtcEngine.AliRtcDataChannelMsg msg) {
            super.onDataChannelMessage(uid, msg);

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo || null == msg || null == msg.data) {
                return;
            }
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onDataChannelMessage(msg.data);
                }
            });
        }

        // First received audio packet from a remote user is forwarded to the first entry for that
        // user.
        @Override
        public void onFirstAudioPacketReceived(String uid, int elapseSinceEnter) {
            super.onFirstAudioPacketReceived(uid, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstAudioPacketReceived: [" + uid + "][" + elapseSinceEnter + "ms]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onFirstAudioFrameReceived();
                }
            });
        }

        // Elapsed time since joining for the first sent audio packet is forwarded to the pusher.
        @Override
        public void onFirstAudioPacketSent(String uid, final int elapseSinceEnter) {
            super.onFirstAudioPacketSent(uid, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstAudioPacketSent: [" + uid + "][" + elapseSinceEnter + "ms]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onFirstAudioPacketSent(elapseSinceEnter);
                }
            });
        }

        // The first drawn local frame raises onPreviewStarted and then onFirstFramePreviewed, in
        // that order.
        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapseSinceEnter) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstLocalVideoFrameDrawn: [" + width + "x" + height + "]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onPreviewStarted();
                }
            });

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onFirstFramePreviewed();
                }
            });
        }

        // First decoded remote audio frame, forwarded to the first entry for that user.
        @Override
        public void onFirstRemoteAudioDecoded(final String uid, int elapseSinceEnter) {
            super.onFirstRemoteAudioDecoded(uid, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstRemoteAudioDecoded: [" + uid + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onFirstAudioFrameDecoded();
                }
            });
        }

        // The track decides whether the camera or screen entry gets the event, and the first drawn
        // frame also marks that entry as playing.
        @Override
        public void onFirstRemoteVideoFrameDrawn(final String uid, final AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, final int width, final int height, final int elapseSinceEnter) {
            super.onFirstRemoteVideoFrameDrawn(uid, aliRtcVideoTrack, width, height, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstRemoteVideoFrameDrawn: [" + uid + "][" + aliRtcVideoTrack + "][" + width + "x" + height + "]");

            AlivcLivePlayVideoStreamType streamType = RtcEnumConverter.toLiveVideoStreamTypeFromTrack(aliRtcVideoTrack);
            final RtcUserPlayInfo playInfo = getPlayInfo(uid, streamType);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onFirstVideoFrameDrawn();
                }
            });

            notifyRemoteUserPlayState(playInfo, true);
        }

        // Frame-received notices have no listener; the packet-received event below is forwarded
        // instead.
        @Override
        public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int elapseSinceEnter) {
            super.onFirstVideoFrameReceived(uid, aliRtcVideoTrack, elapseSinceEnter);
        }

        // First video packet from a remote user, routed by track to the camera or screen entry.
        @Override
        public void onFirstVideoPacketReceived(String uid, final AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, final int elapseSinceEnter) {
            super.onFirstVideoPacketReceived(uid, aliRtcVideoTrack, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstVideoPacketReceived: [" + uid + "][" + aliRtcVideoTrack + "][" + elapseSinceEnter + "ms]");

            AlivcLivePlayVideoStreamType streamType = RtcEnumConverter.toLiveVideoStreamTypeFromTrack(aliRtcVideoTrack);
            final RtcUserPlayInfo playInfo = getPlayInfo(uid, streamType);
            if (null == playInfo) {
                return;
            }

            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onFirstVideoFrameReceived();
                }
            });
        }

        // Only the camera track is reported, so a screen share does not raise
        // onFirstVideoPacketSent.
        @Override
        public void onFirstVideoPacketSent(String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, final int elapseSinceEnter) {
            super.onFirstVideoPacketSent(uid, aliRtcVideoTrack, elapseSinceEnter);

            AlivcLog.i(TAG, "onFirstVideoPacketSent: [" + uid + "][" + aliRtcVideoTrack + "][" + elapseSinceEnter + "ms]");

            if (aliRtcVideoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                return;
            }

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onFirstVideoPacketSent(elapseSinceEnter);
                }
            });
        }

        // SEI payloads go to the first entry for the sender with their payload type; null data is
        // dropped.
        @Override
        public void onMediaExtensionMsgReceived(String uid, final int payloadType, final byte[] data) {
            super.onMediaExtensionMsgReceived(uid, payloadType, data);

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo || null == data) {
                return;
            }
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onReceiveSEIMessage(payloadType, data);
                }
            });
        }

        // Every record event is forwarded with its file path; error events also stop the
        // recording, after the listener has been told.
        @Override
        public void onMediaRecordEvent(int recordEvent, final String filePath) {
            super.onMediaRecordEvent(recordEvent, filePath);

            AlivcLog.i(TAG, "onMediaRecordEvent: [" + recordEvent + "] " + filePath);

            final AlivcLiveRecordMediaEvent event = AlivcLiveRecordMediaEvent.fromValue(recordEvent);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onLocalRecordEvent(event, filePath);
                }
            });

            if (event.isOccurError()) {
                stopRecord();
            }
        }

        // Remote accompany start and finish have no listener here.
        @Override
        public void onRemoteAudioAccompanyFinished(String uid) {
            super.onRemoteAudioAccompanyFinished(uid);
        }

        @Override
        public void onRemoteAudioAccompanyStarted(String uid) {
            super.onRemoteAudioAccompanyStarted(uid);
        }

        // The user may not be in onlineUsers yet; both notify methods return on a null user, so
        // such reports are ignored.
        @Override
        public void onRemoteTrackAvailableNotify(String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);

            final RtcUserInfo userInfo = getOnlineUser(uid);
            AlivcLog.i(TAG, "onRemoteTrackAvailableNotify: [" + uid + "][" + audioTrack + ", " + videoTrack + "] " + userInfo);

            notifyRemoteUserAudioTrack(userInfo, audioTrack);
            notifyRemoteUserVideoTrack(userInfo, videoTrack);
        }

        // Removes the user from onlineUsers and reports the leave, then tells both the camera and
        // screen entries. The entries stay in remotePlayInfos.
        @Override
        public void onRemoteUserOffLineNotify(final String uid, final AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);

            AlivcLog.i(TAG, "onRemoteUserOffLineNotify: [" + uid + "] " + reason);

            final RtcUserInfo userInfo = getOnlineUser(uid);
            if (null != userInfo) {
                onlineUsers.remove(userInfo);
                AlivcLog.i(TAG, "[OnlineRemoteUser][REM]: " + userInfo);
                logOnlineUsers();
            }

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onRemoteUserEnterRoom(uid, false);
                }
            });

            final RtcUserPlayInfo cameraPlayInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != cameraPlayInfo) {
                cameraPlayInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteUserLeave(reason);
                    }
                });
            }

            final RtcUserPlayInfo screenPlayInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_SCREEN);
            if (null != screenPlayInfo) {
                screenPlayInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteUserLeave(reason);
                    }
                });
            }
        }

        // Reports the arrival, then either records a new online user in our own channel or, for a
        // user already known, replays its cached mute state to the camera entry.
        @Override
        public void onRemoteUserOnLineNotify(final String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);

            AlivcLog.i(TAG, "onRemoteUserOnLineNotify: [" + uid + "]");

            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onRemoteUserEnterRoom(uid, true);
                }
            });

            RtcUserInfo userInfo = getOnlineUser(uid);
            if (null == userInfo) {
                userInfo = new RtcUserInfo();
                userInfo.userId = uid;
                userInfo.channelId = channelId;
                onlineUsers.add(userInfo);
                AlivcLog.i(TAG, "[OnlineRemoteUser][ADD]: " + userInfo);
                logOnlineUsers();
            } else {
                RtcUserPlayInfo cameraPlayInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
                notifyMediaStreamMuteState(cameraPlayInfo);
            }
        }

        // Remote video state changes are passed to the base class only.
        @Override
        public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcVideoState videoState, AliRtcEngine.AliRtcVideoReason videoReason) {
            super.onRemoteVideoChanged(uid, videoTrack, videoState, videoReason);
        }

        // Local stats are only cached here; they go out with the next onAliRtcStats.
        @Override
        public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
            super.onRtcLocalAudioStats(aliRtcLocalAudioStats);

            localAudioStats = aliRtcLocalAudioStats;
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
            super.onRtcLocalVideoStats(aliRtcLocalVideoStats);

            localVideoStats = aliRtcLocalVideoStats;
        }

        // Remote audio and video stats are given to the camera entry only; a screen-only entry
        // receives none.
        @Override
        public void onRtcRemoteAudioStats(final AliRtcEngine.AliRtcRemoteAudioStats stats) {
            super.onRtcRemoteAudioStats(stats);

            if (stats == null) {
                return;
            }
            final RtcUserPlayInfo playInfo = getPlayInfo(stats.userId, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteAudioStats(stats);
                    }
                });
            }
        }

        @Override
        public void onRtcRemoteVideoStats(final AliRtcEngine.AliRtcRemoteVideoStats stats) {
            super.onRtcRemoteVideoStats(stats);

            if (stats == null) {
                return;
            }
            final RtcUserPlayInfo playInfo = getPlayInfo(stats.userId, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteVideoStats(stats);
                    }
                });
            }
        }

        // Audio interruption notices have no listener here.
        @Override
        public void onUserAudioInterruptedBegin(String uid) {
            super.onUserAudioInterruptedBegin(uid);
        }

        @Override
        public void onUserAudioInterruptedEnded(String uid) {
            super.onUserAudioInterruptedEnded(uid);
        }

        // Forwarded to the camera entry and cached on the online user, so
        // notifyMediaStreamMuteState can replay it when playback starts later.
        @Override
        public void onUserAudioMuted(final String uid, final boolean muted) {
            super.onUserAudioMuted(uid, muted);

            AlivcLog.i(TAG, "onUserAudioMuted: [" + uid + "][" + muted + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteAudioMuted(muted);
                    }
                });
            }

            RtcUserInfo userInfo = getOnlineUser(uid);
            if (null != userInfo) {
                userInfo.audioMuted = muted;
            }
        }

        // Same pattern as audio mute: forwarded to the camera entry and cached as videoEnabled.
        @Override
        public void onUserVideoEnabled(final String uid, final boolean enabled) {
            super.onUserVideoEnabled(uid, enabled);

            AlivcLog.i(TAG, "onUserVideoEnabled: [" + uid + "][" + enabled + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteVideoEnabled(enabled);
                    }
                });
            }

            RtcUserInfo userInfo = getOnlineUser(uid);
            if (null != userInfo) {
                userInfo.videoEnabled = enabled;
            }
        }

        // Same pattern again, cached as videoMuted.
        @Override
        public void onUserVideoMuted(final String uid, final boolean muted) {
            super.onUserVideoMuted(uid, muted);

            AlivcLog.i(TAG, "onUserVideoMuted: [" + uid + "][" + muted + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onRemoteVideoMuted(muted);
                    }
                });
            }

            RtcUserInfo userInfo = getOnlineUser(uid);
            if (null != userInfo) {
                userInfo.videoMuted = muted;
            }
        }

        // Active and inactive notices have no listener here.
        @Override
        public void onUserWillBecomeActive(String uid) {
            super.onUserWillBecomeActive(uid);
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
        }

        // The track picks the camera or screen entry that gets the new size.
        @Override
        public void onVideoResolutionChanged(final String uid, final AliRtcEngine.AliRtcVideoTrack videoTrack, final int width, final int height) {
            super.onVideoResolutionChanged(uid, videoTrack, width, height);

            AlivcLog.i(TAG, "onVideoResolutionChanged: [" + uid + "][" + videoTrack + "][" + width + "x" + height + "]");

            final RtcUserPlayInfo playInfo = getPlayInfo(uid, RtcEnumConverter.toLiveVideoStreamTypeFromTrack(videoTrack));
            if (null != playInfo) {
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onVideoResolutionChanged(width, height);
                    }
                });
            }
        }
    };

    /**
     * 监听Audio渲染、采集时的音量变化
     */
    private final AliRtcEngine.AliRtcAudioVolumeObserver audioVolumeObserver = new AliRtcEngine.AliRtcAudioVolumeObserver() {
        // Active speaker notices have no listener here.
        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);
        }

        // In this code user id "0" is treated as the local microphone and goes to
        // onMicrophoneVolumeUpdate. Every other id goes to the first entry for that user, with a
        // nonzero speech state reported as speaking.
        @Override
        public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> volumeList, int totalVolume) {
            super.onAudioVolume(volumeList, totalVolume);
            for (final AliRtcEngine.AliRtcAudioVolume aliRtcAudioVolume : volumeList) {
                if (null == aliRtcAudioVolume) {
                    continue;
                }
                String uid = aliRtcAudioVolume.mUserId;
                final int volume = aliRtcAudioVolume.mVolume;
                if (TextUtils.equals(uid, "0")) {
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onMicrophoneVolumeUpdate(volume);
                        }
                    });
                } else {
                    final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
                    if (null != playInfo) {
                        playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                            @Override
                            public void accept(RtcPlayerEventListener listener) {
                                listener.onPlayoutVolumeUpdate(volume, aliRtcAudioVolume.mSpeechstate != 0);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 获取观测视频数据
     */
    private final AliRtcEngine.AliRtcVideoObserver videoObserver = new AliRtcEngine.AliRtcVideoObserver() {
        // Settings queried by the engine are left at base-class values except the observed
        // position.
        @Override
        public boolean onGetIfUserFetchObserverData() {
            return super.onGetIfUserFetchObserverData();
        }

        // Frames are observed before rendering when remote frame callbacks are enabled, and after
        // capture otherwise or without a config.
        @Override
        public int onGetObservedFramePosition() {
            AliRtcEngine.AliRtcVideoObserPosition position = null != pushConfig && pushConfig.isEnableRemoteVideoFrameCallback() ?
                    AliRtcEngine.AliRtcVideoObserPosition.AliRtcPositionPreRender : AliRtcEngine.AliRtcVideoObserPosition.AliRtcPositionPostCapture;
            return position.getValue();
        }

        @Override
        public boolean onGetObserverDataMirrorApplied() {
            return super.onGetObserverDataMirrorApplied();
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
        public AliRtcEngine.AliRtcVideoFormat onGetVideoFormatPreference() {
            return super.onGetVideoFormatPreference();
        }

        @Override
        public boolean onLocalVideoSample(AliRtcEngine.AliRtcVideoSourceType videoSourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
            return super.onLocalVideoSample(videoSourceType, videoSample);
        }

        @Override
        public boolean onPreEncodeVideoSample(AliRtcEngine.AliRtcVideoSourceType videoSourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
            return super.onPreEncodeVideoSample(videoSourceType, videoSample);
        }

        // Converts each remote sample and gives it to the entry for that user and stream type,
        // then returns the base-class result whether or not an entry matched.
        @Override
        public boolean onRemoteVideoSample(String uid, AliRtcEngine.AliRtcVideoSourceType videoSourceType, final AliRtcEngine.AliRtcVideoSample videoSample) {
            AlivcLivePlayVideoStreamType type = RtcEnumConverter.toLiveVideoStreamTypeFromSource(videoSourceType);
            final RtcUserPlayInfo playInfo = getPlayInfo(uid, type);
            if (null != playInfo) {
                final AlivcLivePushVideoFrame videoFrame = RtcEnumConverter.toLivePushVideoFrame(videoSample);
                playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                    @Override
                    public void accept(RtcPlayerEventListener listener) {
                        listener.onVideoFrame(videoFrame);
                    }
                });
            }
            return super.onRemoteVideoSample(uid, videoSourceType, videoSample);
        }
    };

    /**
     * 获取观测音频数据
     */
    private final AliRtcEngine.AliRtcAudioFrameObserver audioFrameObserver = new AliRtcEngine.AliRtcAudioFrameObserver() {
        // Each local audio hook converts the frame and returns the dispatcher's mapped listener
        // result to the engine, with false as the default value.
        @Override
        public boolean onCapturedAudioFrame(AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return audioFrameListeners.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePushAudioFrameListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePushAudioFrameListener callbacks) {
                    return callbacks.onCapturedAudioFrame(audioFrame);
                }
            }, false);
        }

        @Override
        public boolean onMixedAllAudioFrame(AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return audioFrameListeners.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePushAudioFrameListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePushAudioFrameListener callbacks) {
                    return callbacks.onMixedAllAudioFrame(audioFrame);
                }
            }, false);
        }

        @Override
        public boolean onPlaybackAudioFrame(AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return audioFrameListeners.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePushAudioFrameListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePushAudioFrameListener callbacks) {
                    return callbacks.onPlaybackAudioFrame(audioFrame);
                }
            }, false);
        }

        @Override
        public boolean onProcessCapturedAudioFrame(AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return audioFrameListeners.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePushAudioFrameListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePushAudioFrameListener callbacks) {
                    return callbacks.onProcessCapturedAudioFrame(audioFrame);
                }
            }, false);
        }

        @Override
        public boolean onPublishAudioFrame(AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return audioFrameListeners.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePushAudioFrameListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePushAudioFrameListener callbacks) {
                    return callbacks.onPublishAudioFrame(audioFrame);
                }
            }, false);
        }

        // Remote frames with no play entry return false without converting; otherwise the entry's
        // listeners decide the result.
        @Override
        public boolean onRemoteUserAudioFrame(String uid, AliRtcEngine.AliRtcAudioFrame aliRtcAudioFrame) {
            final RtcUserPlayInfo playInfo = getPlayInfo(uid, null);
            if (null == playInfo) {
                return false;
            }
            final AlivcLivePushAudioFrame audioFrame = RtcEnumConverter.toLivePushAudioFrame(aliRtcAudioFrame);
            return playInfo.callbacks.mapCallbacks(new CallbackDispatcher.ResultCallback<RtcPlayerEventListener, Boolean>() {
                @Override
                public Boolean map(RtcPlayerEventListener callbacks) {
                    return callbacks.onAudioFrame(audioFrame);
                }
            }, false);
        }
    };

    //=========================== 远端用户播放信息操作 ==============================//

    /**
     * 订阅远端用户的媒体流
     * @param playInfo 远端用户的播放信息
     */
    private void subscribeRemoteStream(RtcUserPlayInfo playInfo) {
        // Chooses the subscribe path by play type. The result code is only logged, and an unknown
        // type logs a warning and leaves -1.
        AlivcLog.i(TAG, "subscribeRemoteStream: " + playInfo);

        int retCode = -1;
        switch (playInfo.playType) {
            case CO_STREAMING_USER: {
                retCode = subscribeCoStreamingUser(playInfo);
                break;
            }
            case RTS_URL: {
                retCode = subscribeByRtsUrl(playInfo);
                break;
            }
            default: {
                AlivcLog.w(TAG, "Unknown play type: " + playInfo.playType);
                break;
            }
        }

        AlivcLog.i(TAG, "subscribeRemoteStream: [end][" + retCode + "]");
    }

    /**
     * 取消订阅远端用户的媒体流
     * @param playInfo 远端用户的播放信息
     */
    private void unsubscribeRemoteStream(RtcUserPlayInfo playInfo) {
        // Removes the view, then changes the engine subscription. Co-streaming subscriptions are
        // per user, so if the other stream of the same user is still playing, the user is
        // re-subscribed with only that stream's video and audio; otherwise both tracks are set to
        // none. RTS streams stop by user id. Listeners then get Subscribed to NoSubscribe events
        // and playback is marked stopped.
        AlivcLog.i(TAG, "unsubscribeRemoteStream: " + playInfo);

        if (!isEngineReady()) {
            return;
        }

        if (!checkPlayInfo(playInfo)) {
            return;
        }

        String peerId = playInfo.userId;
        String peerChannelId = playInfo.channelId;

        clearVideoViewInternal(peerId, playInfo.videoStreamType);

        int retCode = -1;
        switch (playInfo.playType) {
            case CO_STREAMING_USER: {
                // Example: a user with camera and screen entries both playing; stopping the screen
                // entry re-subscribes the camera track with the camera entry's audio type.
                boolean oppositePlaying = isOppositeStreamPlaying(playInfo);
                if (oppositePlaying) {
                    AliRtcEngine.AliRtcVideoTrack videoTrack = RtcEnumConverter.toRtcVideoTrack(peerVideoType(playInfo));
                    AliRtcEngine.AliRtcAudioTrack audioTrack = RtcEnumConverter.toRtcAudioTrack(peerAudioType(playInfo));
                    if (TextUtils.equals(channelId, peerChannelId)) {
                        retCode = rtcEngine.subscribeRemoteMediaStream(peerId, videoTrack, audioTrack);
                    } else {
                        retCode = rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, videoTrack, audioTrack, true);
                    }
                } else {
                    // Same-channel users use the plain subscribe call; users in another channel go
                    // through the cross-channel call, whose last argument is false here when
                    // nothing is kept.
                    if (TextUtils.equals(channelId, peerChannelId)) {
                        retCode = rtcEngine.subscribeRemoteMediaStream(peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo);
                    } else {
                        retCode = rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo,
                                AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, false);
                    }
                }
                break;
            }
            case RTS_URL: {
                retCode = rtcEngine.StopSubscribeStreamByRtsUserId(peerId);
                break;
            }
            default: {
                break;
            }
        }

        AlivcLog.i(TAG, "unsubscribeRemoteStream: [end][" + retCode + "]");

        // The SurfaceView leaves the container, and the pending-after-push flag is cleared so a
        // later join does not restart this stream.
        RtcEnumConverter.removeViewFromLayout(playInfo.renderContainer, playInfo.videoCanvas);
        playInfo.setNeedPlayAfterPushed(false);
        // The engine sends no event for an unsubscribe made this way, so the state change is built
        // here with zero elapsed time: a screen entry gets a screen event, any other entry a video
        // event, and every entry an audio event.
        if (playInfo.videoStreamType == AlivcLivePlayVideoStreamType.STREAM_SCREEN) {
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onScreenShareSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed, AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe, 0);
                }
            });
        } else {
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onVideoSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed, AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe, 0);
                }
            });
        }
        playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
            @Override
            public void accept(RtcPlayerEventListener listener) {
                listener.onAudioSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed, AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe, 0);
            }
        });
        notifyRemoteUserPlayState(playInfo, false);
    }

    /**
     * 添加一个远端用户播放逻辑
     * @param playInfo 远端用户的播放信息
     * @return 操作结果
     */
    public int startPlayWithPlayInfo(RtcUserPlayInfo playInfo) {
        // Invalid entries return -1. An existing entry for the same user and type is kept and not
        // replaced, yet the passed object is the one subscribed. 0 is returned even when the
        // subscribe is deferred until the push starts or fails.
        AlivcLog.i(TAG, "startPlayWithPlayInfo: " + playInfo);

        if (!checkPlayInfo(playInfo)) {
            return -1;
        }

        RtcUserPlayInfo info = getPlayInfo(playInfo.userId, playInfo.videoStreamType);
        if (null != info) {
            AlivcLog.w(TAG, "found it already exists: " + info);
        } else {
            remotePlayInfos.add(playInfo);
            AlivcLog.i(TAG, "[RemotePlayInfo][ADD]: " + playInfo);
            logRemotePlayInfos();
        }

        subscribeRemoteStream(playInfo);
        return 0;
    }

    /**
     * 订阅着RTS URL方式的媒体流
     * @param playInfo 远端用户的播放信息
     * @return 操作结果
     */
    private int subscribeByRtsUrl(RtcUserPlayInfo playInfo) {
        // RTS playback does not need an active push: it only needs a valid entry and an engine.
        // The view is set up before subscribing so frames have a canvas.
        if (!checkPlayInfo(playInfo)) {
            return -1;
        }

        if (!isEngineReady()) {
            return -1;
        }

        updatePlayView(playInfo);
        return rtcEngine.SubscribeStreamByRtsUrl(playInfo.rtsPlayUrl, playInfo.userId);
    }

    /**
     * 订阅着连麦方式的媒体流
     * @param playInfo 远端用户的播放信息
     * @return 操作结果
     */
    private int subscribeCoStreamingUser(RtcUserPlayInfo playInfo) {
        // Without an engine or an active push the entry is flagged to be subscribed after the
        // join, and -1 is returned.
        if (!checkPlayInfo(playInfo)) {
            return -1;
        }

        if (!isEngineReady() || !checkPushStatus()) {
            AlivcLog.w(TAG, "Current user has not entered the room yet, waiting for stream pushing before pulling the stream.");
            playInfo.setNeedPlayAfterPushed(true);
            return -1;
        }

        playInfo.setNeedPlayAfterPushed(false);
        updatePlayView(playInfo);

        // When the user's other stream is already playing, both video tracks and the merged audio
        // type are requested so the existing stream is not dropped. Example: camera playing and
        // screen requested gives the Both video track with camera and screen audio combined.
        boolean oppositePlaying = isOppositeStreamPlaying(playInfo);
        AliRtcEngine.AliRtcVideoTrack videoTrack = oppositePlaying ?
                AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth : RtcEnumConverter.toRtcVideoTrack(playInfo.videoStreamType);
        AliRtcEngine.AliRtcAudioTrack audioTrack =
                RtcEnumConverter.toRtcAudioTrack(oppositePlaying ? getCombinedAudioStreamType(playInfo) : playInfo.audioStreamType);
        AlivcLog.i(TAG, "subscribeCoStreamingUser: [" + channelId + ":" + playInfo.channelId + "][" + playInfo.userId + "][" + audioTrack + "][" + videoTrack + "]");

        if (TextUtils.equals(channelId, playInfo.channelId)) {
            return rtcEngine.subscribeRemoteMediaStream(playInfo.userId, videoTrack, audioTrack);
        } else {
            return rtcEngine.subscribeRemoteDestChannelStream(playInfo.channelId, playInfo.userId, videoTrack, audioTrack, true);
        }
    }

    /**
     * 获取connection user的对端媒体流的媒体类型
     * @param playInfo 远端用户的播放信息
     * @return 对端媒体流的媒体类型
     */
    private AlivcLivePlayVideoStreamType peerVideoType(RtcUserPlayInfo playInfo) {
        // Returns the other video type of the entry, or null for a null entry.
        if (null == playInfo) {
            return null;
        }
        return oppositeStreamType(playInfo.videoStreamType);
    }

    /**
     * 获取connection user的对端媒体流的音频类型
     * @param playInfo 远端用户的播放信息
     * @return 对端媒体流的音频类型
     */
    private AlivcLivePlayAudioStreamType peerAudioType(RtcUserPlayInfo playInfo) {
        // Audio type of the user's other stream entry, or STREAM_NONE when there is no entry or
        // the input is null.
        if (null == playInfo) {
            return AlivcLivePlayAudioStreamType.STREAM_NONE;
        }
        RtcUserPlayInfo peerPlayInfo = getPeerPlayInfo(playInfo.userId, playInfo.videoStreamType);
        if (null != peerPlayInfo) {
            return peerPlayInfo.audioStreamType;
        }
        return AlivcLivePlayAudioStreamType.STREAM_NONE;
    }

    /**
     * 设置视频流的暂停与恢复状态
     * @param playInfo 远端用户的播放信息
     * @param isPaused 是否暂停
     */
    private void setVideoPaused(RtcUserPlayInfo playInfo, boolean isPaused) {
        // The flag is written on the stored entry for that user and type, which can differ from
        // the passed object.
        if (null == playInfo) {
            return;
        }
        RtcUserPlayInfo info = getPlayInfo(playInfo.userId, playInfo.videoStreamType);
        if (null != info) {
            info.videoPaused = isPaused;
        }
    }

    /**
     * 判断视频流是否处于暂停状态
     * @param playInfo 远端用户的播放信息
     * @return 是否暂停
     */
    private boolean isPeerVideoPaused(RtcUserPlayInfo playInfo) {
        // Reads the paused flag of the stored entry; false when none exists.
        if (null == playInfo) {
            return false;
        }
        RtcUserPlayInfo info = getPlayInfo(playInfo.userId, playInfo.videoStreamType);
        return null != info && info.videoPaused;
    }

    /**
     * 更新远端用户播放逻辑
     * @param playInfo 远端用户的播放信息
     */
    public void updatePlayView(final RtcUserPlayInfo playInfo) {
        // Posted to the main thread because it touches views, so it runs later and checks engine
        // and entry again. With no container the engine view binding is cleared. Otherwise the old
        // canvas is removed, a new SurfaceView canvas is built from the play config and added to
        // fill the container, and the engine binding is reset and then set.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlivcLog.i(TAG, "[UI] updatePlayView: [" + playInfo + "]");
                if (!isEngineReady()) {
                    return;
                }
                if (!checkPlayInfo(playInfo)) {
                    return;
                }
                if (null == playInfo.playConfig) {
                    AlivcLog.e(TAG, "[UI] play config is null");
                    return;
                }

                if (null == playInfo.renderContainer) {
                    clearVideoViewInternal(playInfo.userId, playInfo.videoStreamType);
                    return;
                }

                RtcEnumConverter.removeViewFromLayout(playInfo.renderContainer, playInfo.videoCanvas);

                AliRtcEngine.AliRtcRotationMode rotationMode = RtcEnumConverter.toRtcRotationMode(playInfo.playConfig.rotationMode);
                AlivcLivePlayConfig playConfig = playInfo.playConfig;
                AliRtcEngine.AliRtcRenderMirrorMode mirrorMode = playConfig.isMirror ?
                        AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
                AliRtcEngine.AliRtcRenderMode renderMode = RtcEnumConverter.toRtcRenderMode(playConfig.renderMode);

                // fullScreen is passed as createVideoCanvas's onTop argument, so it decides the
                // surface's Z order.
                AliRtcEngine.AliRtcVideoCanvas canvas = createVideoCanvas(context, playInfo.fullScreen, renderMode, mirrorMode, rotationMode);
                if (null == canvas || canvas.view == null) {
                    AlivcLog.e(TAG, "[UI] invalid video canvas, [" + canvas + "]");
                    return;
                }

                playInfo.videoCanvas = canvas;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                playInfo.renderContainer.addView(canvas.view, params);
                AlivcLog.i(TAG, "[UI][ADD][SUB]: [" + playInfo.renderContainer + "][" + canvas.view + "]");

                AliRtcEngine.AliRtcVideoTrack track = RtcEnumConverter.toRtcVideoTrack(playInfo.videoStreamType);
                // The binding is cleared before the new canvas is set, so the engine drops any
                // earlier surface for this user and track.
                rtcEngine.setRemoteViewConfig(null, playInfo.userId, track);
                rtcEngine.setRemoteViewConfig(canvas, playInfo.userId, track);
            }
        });
    }

    /**
     * 暂停远端用户的音频播放
     * @param playInfo 远端用户的播放信息
     */
    public void pauseAudioPlaying(RtcUserPlayInfo playInfo) {
        // Muting acts on the remote user id, so it affects that user's audio whichever stream
        // entry is passed.
        if (!checkPlayInfo(playInfo)) {
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        rtcEngine.muteRemoteAudioPlaying(playInfo.userId, true);
    }

    /**
     * 恢复远端用户的音频播放
     * @param playInfo 远端用户的播放信息
     */
    public void resumeAudioPlaying(RtcUserPlayInfo playInfo) {
        // Undoes pauseAudioPlaying for the whole user.
        if (!checkPlayInfo(playInfo)) {
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        rtcEngine.muteRemoteAudioPlaying(playInfo.userId, false);
    }

    /**
     * 暂停一个远端用户的视频播放
     * @param playInfo 远端用户的播放信息
     */
    public void pauseVideoPlaying(RtcUserPlayInfo playInfo) {
        // Clears the view, then re-subscribes the user without this video while keeping the merged
        // audio. If the other stream is not playing it returns right after that without setting
        // the paused flag.
        if (!checkPlayInfo(playInfo)) {
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        String peerId = playInfo.userId;
        String peerChannelId = playInfo.channelId;

        clearVideoViewInternal(peerId, playInfo.videoStreamType);

        AliRtcEngine.AliRtcAudioTrack audioTrack = RtcEnumConverter.toRtcAudioTrack(getCombinedAudioStreamType(playInfo));
        boolean oppositePlaying = isOppositeStreamPlaying(playInfo);
        if (!oppositePlaying) {
            AlivcLog.i(TAG, "pauseVideoPlaying: [single] " + playInfo);
            if (TextUtils.equals(channelId, peerChannelId)) {
                rtcEngine.subscribeRemoteMediaStream(peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, audioTrack);
            } else {
                rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, audioTrack, true);
            }
            return;
        }

        // Looks up the stored entry with the same user and stream type; its paused flag decides
        // between subscribing that entry's video track with the merged audio, or no video track.
        RtcUserPlayInfo peerInfo = getPlayInfo(peerId, playInfo.videoStreamType);
        if (null == peerInfo) {
            return;
        }

        boolean peerVideoPaused = isPeerVideoPaused(peerInfo);
        if (peerVideoPaused) {
            AlivcLog.i(TAG, "pauseVideoPlaying: [peer][play] " + playInfo);
            AliRtcEngine.AliRtcVideoTrack videoTrack = RtcEnumConverter.toRtcVideoTrack(peerInfo.videoStreamType);
            if (TextUtils.equals(channelId, peerChannelId)) {
                rtcEngine.subscribeRemoteMediaStream(peerId, videoTrack, audioTrack);
            } else {
                rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, videoTrack, audioTrack, true);
            }
        } else {
            AlivcLog.i(TAG, "pauseVideoPlaying: [peer][pause] " + playInfo);
            if (TextUtils.equals(channelId, peerChannelId)) {
                rtcEngine.subscribeRemoteMediaStream(peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, audioTrack);
            } else {
                rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, audioTrack, true);
            }
        }
        // Marks the stored entry as paused so resumeVideoPlaying takes the matching branch.
        setVideoPaused(playInfo, true);

        AlivcLog.i(TAG, "pauseVideoPlaying: [end] " + playInfo);
    }

    /**
     * 恢复一个远端用户的视频播放
     * @param playInfo 远端用户的播放信息
     */
    public void resumeVideoPlaying(RtcUserPlayInfo playInfo) {
        // With the other stream not playing, resume is a full subscribe. Otherwise the stored
        // entry of the same type decides: if paused it subscribes again; if not, it rebuilds the
        // view and subscribes this video with the merged audio. No engine check is made here.
        if (!checkPlayInfo(playInfo)) {
            return;
        }

        boolean oppositePlaying = isOppositeStreamPlaying(playInfo);
        if (!oppositePlaying) {
            AlivcLog.i(TAG, "resumeVideoPlaying: [single] " + playInfo);
            subscribeRemoteStream(playInfo);
            return;
        }

        String peerId = playInfo.userId;
        String peerChannelId = playInfo.channelId;

        RtcUserPlayInfo peerInfo = getPlayInfo(peerId, playInfo.videoStreamType);
        if (null == peerInfo) {
            return;
        }

        boolean peerVideoPaused = isPeerVideoPaused(peerInfo);
        if (peerVideoPaused) {
            AlivcLog.i(TAG, "resumeVideoPlaying: [peer][play] " + playInfo);
            subscribeRemoteStream(playInfo);
        } else {
            AlivcLog.i(TAG, "resumeVideoPlaying: [peer][pause] " + playInfo);
            updatePlayView(playInfo);
            AliRtcEngine.AliRtcVideoTrack videoTrack = RtcEnumConverter.toRtcVideoTrack(playInfo.videoStreamType);
            AliRtcEngine.AliRtcAudioTrack audioTrack = RtcEnumConverter.toRtcAudioTrack(getCombinedAudioStreamType(playInfo));
            if (TextUtils.equals(channelId, peerChannelId)) {
                rtcEngine.subscribeRemoteMediaStream(peerId, videoTrack, audioTrack);
            } else {
                rtcEngine.subscribeRemoteDestChannelStream(peerChannelId, peerId, videoTrack, audioTrack, true);
            }
        }
        // Clears the stored entry's paused flag in both of the last two branches.
        setVideoPaused(playInfo, false);
        AlivcLog.i(TAG, "resumeVideoPlaying: [end] " + playInfo);
    }

    /**
     * 移除一个远端用户播放逻辑
     * @param playInfo 远端用户的播放信息
     */
    public void stopPlayWithPlayInfo(RtcUserPlayInfo playInfo) {
        // Removes the stored entry for the same user and type, which unsubscribes it first.
        AlivcLog.i(TAG, "stopPlayWithPlayInfo: " + playInfo);

        if (!checkPlayInfo(playInfo)) {
            return;
        }

        removeRemotePlayInfo(playInfo.userId, playInfo.videoStreamType);
    }

    //=========================== 流程辅助辅助操作 =================================//

    /**
     * 创建一个渲染远端用户视频的对接
     * @param context 上下文
     * @param onTop 视图层级标记，为false时置于顶层
     * @param renderMode 渲染模式
     * @param mirrorMode 镜像模式
     * @param rotationMode 旋转模式
     * @return 视频画布对接
     */
    public AliRtcEngine.AliRtcVideoCanvas createVideoCanvas(
            Context context, boolean onTop,
            AliRtcEngine.AliRtcRenderMode renderMode, AliRtcEngine.AliRtcRenderMirrorMode mirrorMode,
            AliRtcEngine.AliRtcRotationMode rotationMode) {
        // Needs an engine and a context; returns null when either, or the engine's SurfaceView, is
        // missing.
        AlivcLog.i(TAG, "[UI] createCanvas: [" + onTop + "]");

        if (!isEngineReady()) {
            return null;
        }

        if (null == context) {
            AlivcLog.e(TAG, "[UI] invalid context");
            return null;
        }

        AliRtcEngine.AliRtcVideoCanvas canvas = new AliRtcEngine.AliRtcVideoCanvas();
        SurfaceView surfaceView = rtcEngine.createRenderSurfaceView(context);
        if (surfaceView == null) {
            AlivcLog.e(TAG, "[UI] invalid surfaceView");
            return null;
        }
        // Transparent pixel format and background are set before the view is attached, so areas
        // without video show what is behind the surface.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        canvas.view = surfaceView;
        surfaceView.setZOrderOnTop(!onTop);
        surfaceView.setZOrderMediaOverlay(!onTop);

        canvas.backgroundColor = Color.TRANSPARENT;
        canvas.renderMode = renderMode;
        canvas.mirrorMode = mirrorMode;
        canvas.rotationMode = rotationMode;
        return canvas;
    }

    //=========================== OnlineUser以及Peer操作 ===========================//

    /**
     * 根据用户ID获取在线用户信息
     * @param userId 远端用户ID
     * @return 远端用户在线信息
     */
    private RtcUserInfo getOnlineUser(String userId) {
        // Linear scan returning the first user with that id; an empty id returns null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (RtcUserInfo userInfo : onlineUsers) {
            if (TextUtils.equals(userId, userInfo.userId)) {
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 输出所有在线远端用户
     */
    private void logOnlineUsers() {
        // Logs channel and user id pairs of all online users in one line.
        StringBuilder builder = new StringBuilder(16);
        for (RtcUserInfo userInfo : onlineUsers) {
            if (null == userInfo) {
                continue;
            }
            builder.append(String.format("[%s, %s], ", userInfo.channelId, userInfo.userId));
        }
        AlivcLog.i(TAG, "[OnlineRemoteUser][ALL]: " + builder.toString().trim());
    }

    /**
     * 输出所有远端用户播放信息
     */
    private void logRemotePlayInfos() {
        // Logs channel, user and both stream types of every play entry in one line.
        StringBuilder builder = new StringBuilder(16);
        for (RtcUserPlayInfo info : remotePlayInfos) {
            if (null == info) {
                continue;
            }
            builder.append(String.format("[%s, %s, %s, %s], ", info.channelId, info.userId, info.videoStreamType, info.audioStreamType));
        }
        AlivcLog.i(TAG, "[RemotePlayInfo][ALL]: " + builder.toString().trim());
    }

    /**
     * 远端用户媒体流状态变化通知
     * @param userInfo 远端用户信息
     * @param track 远端用户的媒体流变更
     */
    private void notifyRemoteUserAudioTrack(final RtcUserInfo userInfo, final AliRtcEngine.AliRtcAudioTrack track) {
        // Ignores a null user, an empty id, a null track or an unchanged track. A switch to no
        // audio reports the stream off; a switch from none to the mic reports it on; any other
        // switch only updates the cached track. Example: Mic to No gives false, No to Mic gives
        // true.
        if (null == userInfo || TextUtils.isEmpty(userInfo.userId) || track == null || userInfo.audioTrack == track) {
            return;
        }

        AlivcLog.i(TAG, "notifyRemoteUserAudioTrack: [" + track + "], " + userInfo);
        if (track == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo) {
            // 通知UI远端用户音频减流
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onRemoteUserAudioStreamState(userInfo.userId, false);
                }
            });
        } else if (userInfo.audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo && track == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
            // 通知UI远端用户音频开流
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onRemoteUserAudioStreamState(userInfo.userId, true);
                }
            });
        }
        userInfo.audioTrack = track;
    }

    /**
     * 远端视频状态变化通知
     * @param userInfo 远端用户信息
     * @param track 视频流类型
     */
    private void notifyRemoteUserVideoTrack(final RtcUserInfo userInfo, final AliRtcEngine.AliRtcVideoTrack track) {
        // Compares the new video track with the cached one and reports changes per stream type,
        // then caches the new track.
        if (null == userInfo || TextUtils.isEmpty(userInfo.userId) || track == null || userInfo.videoTrack == track) {
            return;
        }
        AlivcLog.i(TAG, "notifyRemoteUserVideoTrack: [" + track + "], " + userInfo);
        // The stream that ended is the one of the previous track, so the type is taken from the
        // cached value before it is overwritten; the camera view is cleared.
        if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
            // 通知UI远端用户视频减流
            final AlivcLivePlayVideoStreamType streamType = RtcEnumConverter.toLiveVideoStreamTypeFromTrack(userInfo.videoTrack);
            pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                @Override
                public void accept(PusherCallbacks pusherCallbacks) {
                    pusherCallbacks.onRemoteUserVideoStreamState(userInfo.userId, streamType, false);
                }
            });
            clearVideoViewInternal(userInfo.userId, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera || track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            // From Both to a single track, the opposite of the remaining stream went away.
            // Example: Both to Camera reports the screen stream off and sends onRemoteUserLeave to
            // the screen entry.
            if (userInfo.videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                // 通知UI远端的视频流与录屏流产生了一个下线事件
                final AlivcLivePlayVideoStreamType oppositeStreamType = oppositeStreamType(RtcEnumConverter.toLiveVideoStreamTypeFromTrack(track));
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onRemoteUserVideoStreamState(userInfo.userId, oppositeStreamType, false);
                    }
                });
                // 以连麦的形式，通知UI连麦流下线事件
                RtcUserPlayInfo peerInfo = getPeerPlayInfo(userInfo.userId, RtcEnumConverter.toLiveVideoStreamTypeFromTrack(track));
                if (null != peerInfo) {
                    peerInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                        @Override
                        public void accept(RtcPlayerEventListener listener) {
                            listener.onRemoteUserLeave(AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit);
                        }
                    });
                }
            } else {
                // 通知UI远端开流
                final AlivcLivePlayVideoStreamType streamType = RtcEnumConverter.toLiveVideoStreamTypeFromTrack(track);
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onRemoteUserVideoStreamState(userInfo.userId, streamType, true);
                    }
                });
                RtcUserPlayInfo info = getPlayInfo(userInfo.userId, streamType);
                updatePlayView(info);
            }
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
            // 通知UI远端连麦上线
            final AlivcLivePlayVideoStreamType streamType = RtcEnumConverter.toLiveVideoStreamTypeFromTrack(userInfo.videoTrack);
            RtcUserPlayInfo info = getPeerPlayInfo(userInfo.userId, streamType);
            if (null != info) {
                pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                    @Override
                    public void accept(PusherCallbacks pusherCallbacks) {
                        pusherCallbacks.onRemoteUserVideoStreamState(userInfo.userId, info.videoStreamType, true);
                    }
                });
            }
            updatePlayView(info);
        }
        userInfo.videoTrack = track;
    }

    /**
     * 判断是否保存有远端用户的播放信息
     * @param playInfo 远端用户的播放信息
     * @return 是否保存有远端用户的播放信息
     */
    private boolean checkPlayInfo(RtcUserPlayInfo playInfo) {
        // Valid entries need a user id and a co-streaming or RTS type. Co-streaming also needs a
        // channel id and a user other than ourselves; RTS needs a play URL.
        if (null == playInfo) {
            AlivcLog.e(TAG, "invalid play info");
            return false;
        }

        String peerId = playInfo.userId;
        if (TextUtils.isEmpty(peerId)) {
            AlivcLog.e(TAG, "invalid user id");
            return false;
        }

        if (playInfo.playType != PlayType.CO_STREAMING_USER &&
                playInfo.playType != PlayType.RTS_URL) {
            AlivcLog.e(TAG, "invalid play type");
            return false;
        }

        if (playInfo.playType == PlayType.CO_STREAMING_USER) {
            if (TextUtils.isEmpty(playInfo.channelId)) {
                AlivcLog.e(TAG, "invalid channel id");
                return false;
            }
            if (TextUtils.equals(userId, peerId)) {
                AlivcLog.e(TAG, "invalid user id, user id cannot be the same");
                return false;
            }
        } else if (playInfo.playType == PlayType.RTS_URL &&
                TextUtils.isEmpty(playInfo.rtsPlayUrl)) {
            AlivcLog.e(TAG, "invalid rts play url");
            return false;
        }

        return true;
    }

    /**
     * 判断推流状态
     * @return 推流状态检测结果
     */
    private boolean checkPushStatus() {
        // Goes through isPushing, so it also resyncs the pushing flag.
        if (!isPushing()) {
            AlivcLog.e(TAG, "invalid push status");
            return false;
        }

        return true;
    }

    /**
     * 获取一个远端用户播放信息
     * @param userId 远端用户的ID
     * @param type 视频播放类型
     * @return 远端用户播放信息
     */
    private RtcUserPlayInfo getPlayInfo(String userId, AlivcLivePlayVideoStreamType type) {
        // A null type matches either stream, returning the first entry for the user in insertion
        // order; an empty id returns null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (RtcUserPlayInfo info : remotePlayInfos) {
            if (TextUtils.equals(userId, info.userId)) {
                if (null == type || type == info.videoStreamType) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 删除一个远端用户的播放信息
     * @param userId 远端用户的ID
     * @param type 视频播放类型
     */
    private void removeRemotePlayInfo(String userId, AlivcLivePlayVideoStreamType type) {
        // Unsubscribes before removing, so the entry's listeners still get the stop events.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RtcUserPlayInfo info = getPlayInfo(userId, type);
        if (null == info) {
            return;
        }
        unsubscribeRemoteStream(info);
        remotePlayInfos.remove(info);
        AlivcLog.i(TAG, "[RemotePlayInfo][REM]: " + info);
        logRemotePlayInfos();
    }

    /**
     * 判断RTC引擎对象知否存在
     * @return RTC引擎对象知否存在
     */
    private boolean isEngineReady() {
        // Logs an error when the engine is missing, so callers can return quietly.
        if (null == rtcEngine) {
            AlivcLog.e(TAG, "invalid RTC engine");
            return false;
        }

        return true;
    }

    /**
     * 根据视频流类型判断另一条视频流类型
     * @param lastType 视频流类型
     * @return 另一条视频流类型
     */
    private AlivcLivePlayVideoStreamType oppositeStreamType(AlivcLivePlayVideoStreamType lastType) {
        // Camera maps to screen and every other value, null included, maps to camera.
        if (lastType == AlivcLivePlayVideoStreamType.STREAM_CAMERA) {
            return AlivcLivePlayVideoStreamType.STREAM_SCREEN;
        } else {
            return AlivcLivePlayVideoStreamType.STREAM_CAMERA;
        }
    }

    /**
     * 判断另一条视频流是知否正在播放中
     * @param playInfo 远端用户的播放信息
     * @return 知否正在播放中
     */
    private boolean isOppositeStreamPlaying(RtcUserPlayInfo playInfo) {
        // True only when the user's other stream has an entry marked as playing.
        if (null == playInfo) {
            return false;
        }
        AlivcLivePlayVideoStreamType oppositeType = oppositeStreamType(playInfo.videoStreamType);
        RtcUserPlayInfo peerInfo = getPlayInfo(playInfo.userId, oppositeType);
        return null != peerInfo && peerInfo.isPlayStarted();
    }

    /**
     * 清空远端用户视频显示画面
     * @param userId 远端用户ID
     * @param type 视频播放类型
     */
    private void clearVideoViewInternal(String userId, AlivcLivePlayVideoStreamType type) {
        // Unbinds the engine's view for that user and track, leaving the SurfaceView itself in
        // place.
        if (!isEngineReady()) {
            return;
        }

        AlivcLog.i(TAG, "[UI] cleanVideoView: [" + userId + "][" + type + "]");
        AliRtcEngine.AliRtcVideoTrack track = RtcEnumConverter.toRtcVideoTrack(type);
        rtcEngine.setRemoteViewConfig(null, userId, track);
    }

    /**
     * 更新远端用户的推流状态
     * @param playInfo 远端用户的播放信息
     */
    private void notifyRemoteUserPlayState(RtcUserPlayInfo playInfo, boolean started) {
        // Idempotent: a repeated state is dropped, so the several callbacks that mark playback
        // started yield one onPlayStarted. Starting also replays the cached mute and enable state.
        if (null == playInfo) {
            AlivcLog.e(TAG, "notifyRemoteUserPlayState: invalid play info");
            return;
        }
        if (started == playInfo.isPlayStarted()) {
            return;
        }
        AlivcLog.i(TAG, "notifyRemoteUserPlayState: [" + started + "], " + playInfo);
        playInfo.setPlayStarted(started);
        if (started) {
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onPlayStarted();
                }
            });
            notifyMediaStreamMuteState(playInfo);
        } else {
            playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
                @Override
                public void accept(RtcPlayerEventListener listener) {
                    listener.onPlayStopped();
                }
            });
        }
    }

    /**
     * 通知远端用户音视频的状态
     * @param playInfo 远端用户的播放信息
     */
    private void notifyMediaStreamMuteState(RtcUserPlayInfo playInfo) {
        // Needs the user in onlineUsers; sends audio mute, video mute and video enabled in that
        // order.
        if (null == playInfo) {
            AlivcLog.e(TAG, "notifyMediaStreamMuteState, invalid play info");
            return;
        }
        final RtcUserInfo userInfo = getOnlineUser(playInfo.userId);
        if (null == userInfo) {
            AlivcLog.e(TAG, "notifyMediaStreamMuteState, invalid user info");
            return;
        }
        AlivcLog.i(TAG, "notifyMediaStreamMuteState: " + userInfo);
        playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
            @Override
            public void accept(RtcPlayerEventListener listener) {
                listener.onRemoteAudioMuted(userInfo.audioMuted);
            }
        });
        playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
            @Override
            public void accept(RtcPlayerEventListener listener) {
                listener.onRemoteVideoMuted(userInfo.videoMuted);
            }
        });
        playInfo.callbacks.notifyCallbacks(new CallbackDispatcher.ListenerAction<RtcPlayerEventListener>() {
            @Override
            public void accept(RtcPlayerEventListener listener) {
                listener.onRemoteVideoEnabled(userInfo.videoEnabled);
            }
        });
    }

    /**
     * 对远端用户视频截图
     * @param userId 远端用户ID
     * @param type 视频播放类型
     * @param listener 获取结果回调
     * @return 操作结果
     */
    public int takeSnapshot(String userId, AlivcLivePlayVideoStreamType type, AlivcSnapshotListener listener) {
        // Requires an active push. The listener is stored before the engine call so the completion
        // callback can find it; if the call fails the listener stays stored until replaced.
        if (!checkPushStatus()) {
            return -1;
        }
        snapshotListeners.put(userId, listener);
        int result = rtcEngine.snapshotVideo(userId, RtcEnumConverter.toRtcVideoTrack(type));
        AlivcLog.i(TAG, "snapshot: [end][" + result + "][" + userId + "][" + type + "]");
        return result;
    }

    //============================= 外部设置项 =====================================//

    /**
     * 设置rtc状态变化监听器
     * @param listener 状态变化监听器
     */
    public void setPushListener(PusherCallbacks listener) {
        // Hands the listener to the dispatcher; destroy clears it.
        pushListeners.setCallback(listener);
    }

    /**
     * 设置Audio帧监听器
     * @param listener 监听器
     */
    public void setAudioFrameListener(AlivcLivePushAudioFrameListener listener) {
        audioFrameListeners.setCallback(listener);
    }

    //=============================== 其他操作 =====================================//

    public void setupEngineWithConfig(Context context, AlivcLivePushConfig config) {
        // Only the first setup takes effect: with an engine already present the new config and
        // context are ignored. The context is kept for building play views.
        AlivcLog.i(TAG, "setupEngineWithConfig: " + config);

        if (null != rtcEngine) {
            AlivcLog.w(TAG, "rtc engine already exists!");
            return;
        }

        if (null == context) {
            AlivcLog.e(TAG, "invalid context");
            return;
        }

        this.pushConfig = config;
        this.context = context;
        initRtcEngine(context);
    }

    /**
     * 开始推流
     * @param url 推流URL
     */
    public void startPush(String url) {
        // Fails quietly if already pushing, the URL is empty or no config was set. It resets the
        // edge-detection flags so the new session reports fresh changes, then takes the RTS or
        // room path according to the config.
        if (isPushing()) {
            AlivcLog.e(TAG, "already pushed to this url");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            AlivcLog.e(TAG, "invalid push url");
            return;
        }

        if (null == pushConfig) {
            AlivcLog.e(TAG, "invalid live push config");
            return;
        }

        pushUrl = url;
        reconnecting = false;
        networkPoor = false;
        if (pushConfig.isEnableRTSForInteractiveMode()) {
            startPushWithRtsUrl(url);
        } else {
            startPushToRtcRoom(url);
        }
    }

    /**
     * 设置当前的比特率
     * @param bitrate 比特率值
     */
    public void setTargetVideoBitrate(int bitrate) {
        // Works only once encoderConfig exists, that is after setup of a push with video.
        AlivcLog.i(TAG, "setTargetVideoBitrate: " + bitrate);

        if (null != encoderConfig) {
            encoderConfig.bitrate = bitrate;
            applyVideoEncoderConfig();
        }
    }

    /**
     * 设置最小码率
     * @param bitrate 最小码率值
     */
    public void setMinVideoBitrate(int bitrate) {
        // Same condition as the target bitrate setter.
        AlivcLog.i(TAG, "setMinVideoBitrate: " + bitrate);

        if (null != encoderConfig) {
            encoderConfig.minBitrate = bitrate;
            applyVideoEncoderConfig();
        }
    }

    /**
     * 更新视频编码配置
     * @param config 视频配置
     */
    public void updateVideoConfig(AlivcLivePushVideoConfig config) {
        // Fields at zero or below and null enums are skipped, so only the given values change.
        // Resolution uses the interactive-mode tables and the GOP is converted to milliseconds,
        // for example 3 s to 3000.
        if (null == config) {
            return;
        }

        if (null == encoderConfig) {
            return;
        }

        AlivcResolutionEnum resolution = config.resolution;
        if (null != resolution) {
            AlivcLiveMode mode = AlivcLiveMode.AlivcLiveInteractiveMode;
            int width = AlivcResolutionEnum.getResolutionWidth(resolution, mode);
            int height = AlivcResolutionEnum.getResolutionHeight(resolution, mode);
            encoderConfig.dimensions = new AliRtcEngine.AliRtcVideoDimensions(width, height);
        }
        if (config.targetBitrate > 0) {
            encoderConfig.bitrate = config.targetBitrate;
        }
        if (config.minBitrate > 0) {
            encoderConfig.minBitrate = config.minBitrate;
        }
        if (config.fps > 0) {
            encoderConfig.frameRate = config.fps;
        }
        AlivcVideoEncodeGopEnum gop = config.gop;
        if (null != gop) {
            encoderConfig.keyFrameInterval = gop.getGop() * 1000;
        }
        applyVideoEncoderConfig();
    }

    /**
     * 切换视频分辨率
     * @param resolution 分辨率
     */
    public void changeVideoResolution(AlivcResolutionEnum resolution) {
        // Besides the size, target and minimum bitrate are reset to the table values for that
        // resolution, replacing any earlier bitrate calls.
        AlivcLog.i(TAG, "changeVideoResolution: " + resolution);

        if (null != encoderConfig) {
            AlivcLiveMode mode = AlivcLiveMode.AlivcLiveInteractiveMode;
            int width = AlivcResolutionEnum.getResolutionWidth(resolution, mode);
            int height = AlivcResolutionEnum.getResolutionHeight(resolution, mode);
            encoderConfig.dimensions = new AliRtcEngine.AliRtcVideoDimensions(width, height);
            encoderConfig.bitrate = AlivcResolutionEnum.getTargetBitrate(resolution, mode);
            encoderConfig.minBitrate = AlivcResolutionEnum.getMinBitrate(resolution, mode);
            applyVideoEncoderConfig();
        }
    }

    /**
     * 设置镜像开关
     * @param mirror 是否开启镜像
     */
    public void setPushMirror(boolean mirror) {
        // Changes only the encoder mirror, that is the published image, and reapplies the
        // configuration.
        if (null != encoderConfig) {
            encoderConfig.mirrorMode = mirror ? AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled :
                    AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
            applyVideoEncoderConfig();
        }
    }

    /**
     * 获取rtc引擎对象
     * @return rtc引擎对象
     */
    public AliRtcEngine getEngine() {
        // Returns null before setup and after destroy.
        return rtcEngine;
    }

    /**
     * 判断是否正在推流
     * @return 是否正在推流
     */
    public boolean isPushing() {
        // Works out the live state. In RTS mode it is the last publish result; in room mode it
        // needs a joined channel and the engine reporting an active call. A difference from the
        // cached flag is logged and the flag corrected.
        boolean currentPushStatus;
        boolean useRts = pushConfig != null && pushConfig.isEnableRTSForInteractiveMode();
        if (useRts) {
            currentPushStatus = rtsPublished;
        } else {
            if (channelJoined && null != rtcEngine) {
                currentPushStatus = rtcEngine.isInCall();
            } else {
                currentPushStatus = false;
            }
        }
        if (pushing ^ currentPushStatus) {
            AlivcLog.w(TAG, "currentPushStatus: [" + pushing + "->" + currentPushStatus + "]");
            pushing = currentPushStatus;
        }
        return currentPushStatus;
    }

    /**
     * 创建一个用于推送图片的视频流
     * @param filePath 图片资源本地绝对路径
     */
    public void addPushImage(String filePath) {
        // Not used in external-stream mode. The camera is turned off, the camera track switches to
        // an external source, and a raw frame holding the UTF-8 bytes of the path is passed as
        // image data; listeners get onPushPaused.
        AlivcLog.i(TAG, "addPushImage: " + filePath);

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        if (null != pushConfig && pushConfig.isExternMainStream()) {
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        // Both checks must pass: the path must exist and be a regular file.
        File file = new File(filePath);
        if (!file.isFile() || !file.exists()) {
            AlivcLog.e(TAG, "invalid image file");
            return;
        }

        enableLocalVideo(false);
        AliRtcEngine.AliRtcRawDataFrame dataFrame = new AliRtcEngine.AliRtcRawDataFrame(filePath.getBytes(StandardCharsets.UTF_8));
        rtcEngine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        rtcEngine.setExternalImageData(dataFrame, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

        pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
            @Override
            public void accept(PusherCallbacks pusherCallbacks) {
                pusherCallbacks.onPushPaused();
            }
        });
    }

    /**
     * 删除用于推送图片的视频流
     */
    public void removePushImage() {
        // Undoes addPushImage: the camera comes back unless audio only, the external source is
        // turned off and listeners get onPushResumed.
        AlivcLog.i(TAG, "removePushImage");

        if (null != pushConfig && pushConfig.isExternMainStream()) {
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        enableLocalVideo(null == pushConfig || !pushConfig.isAudioOnly());
        rtcEngine.setExternalVideoSource(false, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);

        pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
            @Override
            public void accept(PusherCallbacks pusherCallbacks) {
                pusherCallbacks.onPushResumed();
            }
        });
    }

    /**
     * 设置音质
     * @param audioProfileQualityMode 音频模式
     * @param scenario 通话场景
     */
    public int setAudioProfile(AlivcLiveAudioProfileQualityMode audioProfileQualityMode, AlivcAudioSceneModeEnum scenario) {
        // Returns -1 without an engine, otherwise the engine's result for the mapped profile and
        // scenario.
        if (null == rtcEngine) {
            return -1;
        }

        AliRtcEngine.AliRtcAudioProfile profile = RtcEnumConverter.toRtcAudioProfile(audioProfileQualityMode);
        AliRtcEngine.AliRtcAudioScenario audioScene = RtcEnumConverter.toRtcAudioScenario(scenario);
        AlivcLog.i(TAG, "setAudioProfileInternal: [" + profile + "][" + audioScene + "]");
        return rtcEngine.setAudioProfile(profile, audioScene);
    }

    /**
     * 获取推流的URL
     * @return URL
     */
    public String getPushUrl() {
        // The URL of the current or last push; null after destroy.
        return pushUrl;
    }

    /**
     * 离开房间并停止推流
     */
    public void stopPush() {
        // Does nothing unless isPushing is true. Recording stops first, then the RTS or room push,
        // and the session flags reset. rtsPushing is left as it is.
        if (!isPushing()) {
            return;
        }

        stopRecord();

        boolean useRts = null != pushConfig && pushConfig.isEnableRTSForInteractiveMode();
        if (useRts) {
            stopPushWithRtsUrl();
        } else {
            stopPushToRtcRoom();
        }
        pushing = false;
        channelJoined = false;
        rtsPublished = false;
        reconnecting = false;
        networkPoor = false;
        localVideoEnabled = true;
    }

    /**
     * 刷新推流URL的鉴权信息
     * @param url 推流URL
     */
    public void refreshPushUrlToken(String url) {
        // Updates the auth data from a new URL; pushUrl changes only when the engine accepts it
        // with code 0.
        AlivcLog.i(TAG, "refreshPushURLToken: [" + url + "]");

        if (TextUtils.isEmpty(url)) {
            AlivcLog.e(TAG, "invalid push url");
            return;
        }

        if (!isEngineReady()) {
            return;
        }

        AliRtcAuthInfo auth = RtcEnumConverter.buildAuthInfo(url);
        int errorCode = rtcEngine.refreshAuthInfo(auth);
        if (errorCode == 0) {
            pushUrl = url;
        }

        AlivcLog.i(TAG, "refreshPushURLToken: [end][" + errorCode + "][" + url + "]");
    }

    /**
     * 销毁RTC中的资源
     * @param forcePush 是否需要强制销毁资源
     */
    public void destroyIfNeeded(boolean forcePush) {
        // Keeps the engine while an RTS push holds it, unless forced, or while any play entry has
        // RTS playback set up. Example: forcePush false during an RTS push returns at once; with
        // no RTS use the full destroy runs.
        AlivcLog.i(TAG, "destroyIfNeed: [" + forcePush + "]");

        if (forcePush) {
            rtsPushing = false;
        }

        if (rtsPushing) {
            return;
        }

        for (RtcUserPlayInfo playInfo : remotePlayInfos) {
            if (null == playInfo) {
                continue;
            }
            if (playInfo.rtsPlayInited) {
                return;
            }
        }

        destroy();
    }

    /**
     * RTS playback needs the engine even when no pusher built it; a pusher or an earlier player
     * may have built it already.
     */
    public void initRtsPlayer(Context context, AlivcLivePushConfig config) {
        if (null != rtcEngine) {
            return;
        }
        setupEngineWithConfig(context, null != config ? config : new AlivcLivePushConfig());
    }

    /**
     * Called with false once a player has cleared its rtsPlayInited flag: the engine is released
     * when no push and no other RTS play needs it.
     */
    public void setRtsEnabled(boolean enabled) {
        if (!enabled && !isPushing()) {
            destroyIfNeeded(false);
        }
    }

    /**
     * 销毁RTC资源
     */
    public void destroy() {
        // Order matters: the timer stops first, then the push stops while the engine still exists,
        // then the engine is released and the session state cleared.
        AlivcLog.i(TAG, "destroy");

        stopBgmProgressTimer();
        stopPush();
        destroyRtcEngine();

        pushConfig = null;
        encoderConfig = null;
        context = null;
        appId = null;
        channelId = null;
        userId = null;

        pushUrl = null;

        pushing = false;
        channelJoined = false;
        reconnecting = false;
        networkPoor = false;
        localVideoEnabled = true;

        localAudioStats = null;
        localVideoStats = null;

        pushListeners.clear();
        audioFrameListeners.clear();

        snapshotListeners.clear();
    }

    //============================= 音频播放操作 =====================================//

    /**
     * 设置远端用户音频播放音量
     * @param volume 音量大小
     * @return 操作结果
     */
    public int setPlayoutVolume(int volume) {
        // Returns -1 without an engine, otherwise the engine's result.
        int ret = -1;
        if (null != rtcEngine) {
            ret = rtcEngine.setPlayoutVolume(volume);
        }
        AlivcLog.i(TAG, "setPlayoutVolume: [end][" + ret + "][" + volume + "]");
        return ret;
    }

    //============================= 本地录制操作 ===================================//

    /**
     * 开始本地录制
     * @param config 本地录制配置
     * @return 操作结果
     */
    public boolean startLocalRecord(AlivcLiveLocalRecordConfig config) {
        // Needs an engine and a valid config. Both external PCM capture and render recording are
        // enabled, and video reuses the push encoder. true means the request was issued; results
        // and errors arrive through onMediaRecordEvent.
        if (!isEngineReady()) {
            return false;
        }

        if (null == config || !config.isValid()) {
            AlivcLog.e(TAG, "invalid local record config");
            return false;
        }

        AliRtcEngine.AliRtcRecordAudioConfig audioConfig = new AliRtcEngine.AliRtcRecordAudioConfig();
        audioConfig.externalPcmRenderRecording = audioConfig.externalPcmCaptureRecording = true;
        audioConfig.sampleRate = RtcEnumConverter.toRtcAudioSampleRate(config.audioSampleRate);
        audioConfig.quality = RtcEnumConverter.toRtcAudioQuality(config.audioQuality);

        AliRtcEngine.AliRtcRecordVideoConfig videoConfig = new AliRtcEngine.AliRtcRecordVideoConfig();
        videoConfig.quality = AliRtcEngine.AliRtcVideoQuality.AliRtcVideoQualityDefault;
        videoConfig.encodeMode = AliRtcEngine.AliRtcRecordVideoEncodeMode.AliRtcRecordReusingEncoderMode;

        AliRtcEngine.AliRtcRecordType recordType = RtcEnumConverter.toRtcRecordType(config.streamType);
        AliRtcEngine.AliRtcRecordFormat recordFormat = RtcEnumConverter.toRtcRecordFormat(config.mediaFormat);
        rtcEngine.startRecord(recordType, recordFormat, config.storagePath, audioConfig, videoConfig, config.maxSize, config.maxDuration);
        return true;
    }

    /**
     * 结束本地录制
     */
    public void stopRecord() {
        // Called by stopPush and by error record events as well as by users.
        if (!isEngineReady()) {
            return;
        }

        rtcEngine.stopRecord();
    }

    //============================== 连麦布局操作 ===================================//

    /**
     * 设置混流配置
     * @param mixTranscodingConfig 混流配置
     * @return 操作结果
     */
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig mixTranscodingConfig) {
        // Requires an active push and a config. With no mix streams it sends a single-stream task
        // for our own camera, audio or original; otherwise it fills defaults and builds a mix
        // task. The task id is the same stream name onPublishTaskStateChangedWithTaskId filters
        // on.
        AlivcLog.i(TAG, "setLiveMixTranscodingConfig: " + mixTranscodingConfig);

        if (!checkPushStatus()) {
            return -1;
        }

        if (null == pushConfig) {
            AlivcLog.e(TAG, "invalid live push config");
            return -1;
        }

        boolean audioOnly = pushConfig.isAudioOnly();
        AliRtcLiveTranscodingParam param = new AliRtcLiveTranscodingParam();
        if (null == mixTranscodingConfig || null == mixTranscodingConfig.mixStreams || mixTranscodingConfig.mixStreams.isEmpty()) {
            param.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;

            AliRtcLiveTranscodingSingleParam single = new AliRtcLiveTranscodingSingleParam();
            single.sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
            single.streamType = audioOnly ? AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio :
                    AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
            single.userId = userId;

            param.singleParam = single;
        } else {
            mixTranscodingConfig = RtcEnumConverter.fillTranscodingConfig(mixTranscodingConfig, pushConfig);
            param.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX;
            AliRtcLiveTranscodingMixParam mix = new AliRtcLiveTranscodingMixParam();
            mix.mediaProcessMode = AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode.AliRtcLiveTranscodingNormal;
            mix.taskProfile = audioOnly ? AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed:
                    AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P;
            mix.backgroundColor = mixTranscodingConfig.backgroundColor;
            mix.cropMode = RtcEnumConverter.toRtcTranscodingCropMode(mixTranscodingConfig.cropMode);

            AliRtcLiveTranscodingEncodeParam encode = new AliRtcLiveTranscodingEncodeParam();
            encode.audioSamplerate = RtcEnumConverter.toRtcTranscodingSampleRate(mixTranscodingConfig.audioSampleRate);
            encode.audioChannels = mixTranscodingConfig.audioChannel.getChannelCount();
            // Audio bitrate goes from bps to kbps and is clamped between 64 (128 for stereo) and
            // 500. Example: 96000 in stereo gives 96, raised to 128; 600000 in mono gives 600, cut
            // to 500.
            int audioBitRate = mixTranscodingConfig.audioBitrate / 1000;
            int minAudioBitRate = mixTranscodingConfig.audioChannel == AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO ? 128 : 64;
            encode.audioBitrate = Math.min(500, Math.max(minAudioBitRate, audioBitRate));
            if (!audioOnly) {
                encode.videoWidth = mixTranscodingConfig.videoWidth;
                encode.videoHeight = mixTranscodingConfig.videoHeight;
                encode.videoFramerate = mixTranscodingConfig.videoFPS.getFps();
                // Video bitrate is clamped to 1 to 10000, and the GOP in seconds times the frame
                // rate is capped at 60 frames: 2 s at 25 fps gives 50, 3 s at 25 fps gives 60.
                encode.videoBitrate = Math.max(Math.min(mixTranscodingConfig.videoBitrate, 10000), 1);
                encode.videoGop = Math.min(mixTranscodingConfig.videoGOP.getGop() * encode.videoFramerate, 60);
                // The mix codec follows the encoder the engine is using: H.265 when it reports
                // H.265, H.264 otherwise.
                AliRtcEngine.AliRtcVideoFormat format = rtcEngine.getVideoCodecType(AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder);
                encode.videoCodec = format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265 ?
                        AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H265 : AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H264;
            }
            mix.encodeParam = encode;

            ArrayList<TranscodingUser> targetUsers = new ArrayList<>();
            for (AlivcLiveMixStream meta : mixTranscodingConfig.mixStreams) {
                TranscodingUser user = new TranscodingUser();
                user.mUserId = meta.userId;
                user.sourceType = RtcEnumConverter.toRtcTranscodingSourceType(meta.mixSourceType);
                // An audio-video stream becomes two entries: one audio entry per user, skipped if
                // that user already has one, and a video entry carrying the layout.
                if (meta.mixStreamType == AlivcLiveMixStreamType.AUDIO_VIDEO) {
                    boolean hasAudioStream = false;
                    for (TranscodingUser item : targetUsers) {
                        if (TextUtils.equals(item.getUserId(), meta.userId) && item.streamType == AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio) {
                            hasAudioStream = true;
                            break;
                        }
                    }
                    if (!hasAudioStream) {
                        TranscodingUser item = new TranscodingUser();
                        item.mUserId = meta.userId;
                        item.streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
                        targetUsers.add(item);
                    }
                    user.streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingVideo;
                } else {
                    user.streamType = RtcEnumConverter.toRtcTranscodingStreamType(meta.mixStreamType);
                }

                // Audio entries carry no layout; other entries get position, size and z order.
                if (user.streamType != AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio) {
                    user.x = meta.x;
                    user.y = meta.y;
                    user.zOrder = meta.zOrder;
                    user.width = meta.width;
                    user.height = meta.height;
                }

                // A background image fills the pane at its full size and shows only when the user
                // sends no video.
                String backgroundImage = meta.backgroundImageUrl;
                if (!TextUtils.isEmpty(backgroundImage)) {
                    TranscodingImage image = new TranscodingImage();
                    image.setUrl(backgroundImage);
                    image.setAlpha(1.0f);
                    image.setDisplay(TranscodingImage.DisplayType.WHEN_NO_VIDEO);
                    image.setX(0);
                    image.setY(0);
                    image.setWidth(meta.width);
                    image.setHeight(meta.height);
                    image.setZorder(0);
                    user.images = Collections.singletonList(image);
                }

                targetUsers.add(user);
            }
            mix.users = targetUsers;
            for (TranscodingUser item : targetUsers) {
                if (null != item) {
                    AlivcLog.i(TAG, "[Pane][ADD]: [" + item.getUserId() + "][" + item.sourceType + "][" + item.streamType + "]["
                            + item.x + ", " + item.y + ", " + item.zOrder + ", " + item.width + "x" + item.height + "]");
                }
            }
            param.mixParam = mix;
        }
        String id = RtcEnumConverter.buildStreamName(appId, channelId, userId, pushConfig.isAudioOnly());
        int errorCode = rtcEngine.updatePublishLiveStreamWithTaskId(id, param);
        AlivcLog.i(TAG, "setLiveMixTranscodingConfig: [end][" + errorCode + "][" + id + "]");
        return errorCode;
    }

    /**
     * 启动用于获取进度的定时器
     */
    private void startBgmProgressTimer() {
        // Stops any earlier timer so only one polls. Progress and duration are read every 30 ms
        // from the start, and listeners are called on the executor thread, not the main thread.
        stopBgmProgressTimer();
        progressExecutor = Executors.newScheduledThreadPool(8);
        progressExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    final long progress = rtcEngine.getAudioAccompanyCurrentPosition();
                    final long duration = rtcEngine.getAudioAccompanyDuration();
                    pushListeners.notifyCallbacks(new CallbackDispatcher.ListenerAction<PusherCallbacks>() {
                        @Override
                        public void accept(PusherCallbacks pusherCallbacks) {
                            pusherCallbacks.onBGMProgress(progress, duration);
                        }
                    });
                }
            }
        }, 0, 30, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止用于获取进度的定时器
     */
    private void stopBgmProgressTimer() {
        // Asks for a graceful shutdown and waits up to one second before forcing it; an interrupt
        // forces shutdown and the exception is printed.
        try {
            if (null != progressExecutor) {
                progressExecutor.shutdown();
                if (!progressExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                    progressExecutor.shutdownNow();
                }
                progressExecutor = null;
            }
        } catch (InterruptedException e) {
            if (null != progressExecutor) {
                progressExecutor.shutdownNow();
            }
            e.printStackTrace();
        }
    }

    //============================== 工具方法 ========================================//

    /**
     * 获取完整的音频流状态
     * @param playInfo 远端用户的播放信息
     * @return 完整的音频流状态
     */
    private AlivcLivePlayAudioStreamType getCombinedAudioStreamType(RtcUserPlayInfo playInfo) {
        // Merges this entry's audio type with that of the user's other stream entry, if any,
        // because one subscription carries the audio for both.
        if (null == playInfo) {
            return AlivcLivePlayAudioStreamType.STREAM_NONE;
        }
        AlivcLivePlayAudioStreamType combinedAudioStreamType = playInfo.audioStreamType;
        RtcUserPlayInfo peerPlayInfo = getPeerPlayInfo(playInfo.userId, playInfo.videoStreamType);
        if (null != peerPlayInfo) {
            combinedAudioStreamType = AlivcLivePlayAudioStreamType.combineAudioStreamTypes(combinedAudioStreamType, peerPlayInfo.audioStreamType);
        }
        return combinedAudioStreamType;
    }

    /**
     * 获取另一条视频流的播放信息
     * @param uid 远端用户ID
     * @param type 远端用户视频流类型
     * @return 另一条视频流的播放信息
     */
    private RtcUserPlayInfo getPeerPlayInfo(String uid, AlivcLivePlayVideoStreamType type) {
        // The entry for the same user with the other video type.
        return getPlayInfo(uid, oppositeStreamType(type));
    }

    /**
     * 重新配置视频编码器的配置，并应用配置
     */
    private void applyVideoEncoderConfig() {
        // Pushes the whole stored configuration, so every setter's change goes out together with
        // the fields set earlier.
        if (null != rtcEngine && null != encoderConfig) {
            AlivcLog.i(TAG, "setVideoEncoderConfiguration: [" + RtcEnumConverter.toDebugString(encoderConfig) + "]");
            rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        }
    }

    /**
     * 更新是否启用本地视频
     * @param enable true启用，false停用
     */
    public int enableLocalVideo(boolean enable) {
        // Returns -1 without an engine and leaves the stored flag unchanged. Otherwise the flag is
        // stored whatever the engine returns, and onJoinChannelResult reapplies it.
        if (!isEngineReady()) {
            return -1;
        }

        int result = rtcEngine.enableLocalVideo(enable);
        AlivcLog.i(TAG, "enableLocalVideo: [end][" + result + "][" + localVideoEnabled + "->" + enable + "]");
        localVideoEnabled = enable;
        return result;
    }

}
