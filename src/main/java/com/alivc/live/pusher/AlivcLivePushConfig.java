/*
 * Gathers every push setting in one mutable bean with defaults, which AlivcLivePusher.init hands
 * on to LivePusherApi.init. The live mode is fixed to interactive, so that mode's resolution
 * tables give the starting bitrates and every width and height. Most fields pair a plain getter
 * and setter that store values as given. fps and the GOP have no setters of their own and change
 * only through setVideoConfig. getVideoConfig packs the video fields into a new object, and
 * setVideoConfig skips its null and non-positive entries.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveAudioCodecType;
import com.alivc.live.annotations.AlivcLiveCameraCaptureOutputPreference;
import com.alivc.live.annotations.AlivcLiveMode;

import java.util.HashMap;

/**
 * 推流配置. The bitrates start from the resolution table of the live mode; width and height always
 * follow the resolution.
 */
public class AlivcLivePushConfig {
    /**
     * Final and never reassigned, so every table lookup below uses the interactive mode whatever
     * else the caller sets.
     */
    private final AlivcLiveMode livePushMode = AlivcLiveMode.AlivcLiveInteractiveMode;
    /**
     * Must stay above the bitrate fields: Java runs field initialisers in source order, and a
     * forward reference to this field in their initialisers would not compile. setResolution
     * changes only this field, so the three bitrates keep their 540P starting values until they
     * are set themselves.
     */
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    /**
     * The three bitrates are looked up once, at construction, for 540P in interactive mode; the
     * start, target and minimum each come from their own lookup.
     */
    private int initialVideoBitrate = AlivcResolutionEnum.getInitBitrate(resolution, livePushMode);
    private int targetVideoBitrate = AlivcResolutionEnum.getTargetBitrate(resolution, livePushMode);
    private int minVideoBitrate = AlivcResolutionEnum.getMinBitrate(resolution, livePushMode);
    /**
     * fps and GOP are stored as plain ints taken from their enums; neither has a setter, so only
     * setVideoConfig changes them.
     */
    private int fps = AlivcFpsEnum.FPS_20.getFps();
    private int videoEncodeGop = AlivcVideoEncodeGopEnum.GOP_TWO.getGop();
    private AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    private AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    private AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_CUSTOM;

    /**
     * Audio defaults are 48 kHz, two channels, Opus at 64000 bps.
     */
    private AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    private int audioChannels = 2;
    // bps
    private int audioBitRate = 64000;
    private AlivcLiveAudioCodecType audioCodecType = AlivcLiveAudioCodecType.OPUS;
    private AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;

    /**
     * Kept as the int camera id rather than the enum, so the front camera default is 1, and
     * setCameraType converts the same way.
     */
    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    private AlivcLiveCameraCaptureOutputPreference cameraCaptureOutputPreference = AlivcLiveCameraCaptureOutputPreference.AUTO;
    private AlivcPreviewDisplayMode previewDisplayMode = AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT;
    /**
     * The portrait constant carries orientation 0, stored as an int like the rotation below.
     */
    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    private int previewRotation = 0;
    private boolean previewMirror = false;
    private boolean pushMirror = false;
    private boolean flash = false;

    /**
     * Retry count and interval are stored as given, with no range checked here.
     */
    private int connectRetryCount = 5;
    // ms
    private int connectRetryInterval = 1000;

    private boolean audioOnly = false;
    private boolean videoOnly = false;
    private boolean externMainStream = false;
    private AlivcImageFormat alivcExternMainImageFormat = AlivcImageFormat.IMAGE_FORMAT_YUVNV21;

    private boolean enableAutoResolution = false;
    private boolean enableBitrateControl = true;
    private boolean enableDataChannelMessage = false;
    private boolean enableRTSForInteractiveMode = false;
    private boolean enableRemoteVideoFrameCallback = false;
    private boolean enableVideoCodecDowngrade = true;
    private boolean h5CompatibleMode = false;

    private AlivcLivePushMonitorLevel monitorLevel = AlivcLivePushMonitorLevel.ALL;
    /**
     * User name and pause image start null, so their getters return null until they are set.
     */
    private String userName = null;
    private String pausePushImage = null;
    private String extraInfo = "";
    /**
     * getExtras returns this same map, and setExtras stores the caller's map itself, so later
     * changes on either side show up here.
     */
    private HashMap<String, String> extras = new HashMap<>();

    public AlivcLiveMode getLivePushMode() {
        return livePushMode;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    /**
     * Only the resolution changes: getWidth and getHeight follow it at once, while the three
     * bitrates keep the values they already had.
     */
    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    /**
     * Width and height have no fields: each call looks them up from the current resolution in
     * interactive mode, so they always follow setResolution.
     */
    public int getWidth() {
        return AlivcResolutionEnum.getResolutionWidth(resolution, livePushMode);
    }

    public int getHeight() {
        return AlivcResolutionEnum.getResolutionHeight(resolution, livePushMode);
    }

    public int getInitialVideoBitrate() {
        return initialVideoBitrate;
    }

    /**
     * The starting bitrate lives only here; getVideoConfig and setVideoConfig never read or write
     * it.
     */
    public void setInitialVideoBitrate(int bitrate) {
        this.initialVideoBitrate = bitrate;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }

    public void setTargetVideoBitrate(int bitrate) {
        this.targetVideoBitrate = bitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        this.minVideoBitrate = bitrate;
    }

    /**
     * Changes only through setVideoConfig, and only when the value given there is positive.
     */
    public int getFps() {
        return fps;
    }

    public int getVideoEncodeGop() {
        return videoEncodeGop;
    }

    /**
     * The current video settings as one video config.
     */
    public AlivcLivePushVideoConfig getVideoConfig() {
        // Builds a fresh object on each call, so edits to it change nothing here until it is
        // passed back through setVideoConfig.
        AlivcLivePushVideoConfig videoConfig = new AlivcLivePushVideoConfig();
        videoConfig.resolution = resolution;
        videoConfig.targetBitrate = targetVideoBitrate;
        videoConfig.minBitrate = minVideoBitrate;
        videoConfig.fps = fps;
        // The GOP is kept as an int, so it is mapped back to its enum with fromValue.
        videoConfig.gop = AlivcVideoEncodeGopEnum.fromValue(videoEncodeGop);
        return videoConfig;
    }

    /**
     * Takes only the non-null fields and positive numbers, as the engine does.
     */
    public void setVideoConfig(AlivcLivePushVideoConfig videoConfig) {
        // A null videoConfig throws NullPointerException at this first read. Example: resolution
        // null, targetBitrate 0, minBitrate 600, fps 30 and gop null change only the minimum
        // bitrate, to 600, and fps, to 30.
        if (videoConfig.resolution != null) {
            resolution = videoConfig.resolution;
        }
        // Zero and negative numbers count as unset, so a bitrate or fps can never be set to 0 or
        // below through this method.
        if (videoConfig.targetBitrate > 0) {
            targetVideoBitrate = videoConfig.targetBitrate;
        }
        if (videoConfig.minBitrate > 0) {
            minVideoBitrate = videoConfig.minBitrate;
        }
        if (videoConfig.fps > 0) {
            fps = videoConfig.fps;
        }
        if (videoConfig.gop != null) {
            // Stored back as the enum's int, the form getVideoConfig maps back from.
            videoEncodeGop = videoConfig.gop.getGop();
        }
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public AlivcEncodeType getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(AlivcEncodeType videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    public AlivcQualityModeEnum getQualityMode() {
        return qualityMode;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public AlivcAudioSampleRateEnum getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(AlivcAudioSampleRateEnum audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public AlivcLiveAudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public void setAudioCodecType(AlivcLiveAudioCodecType audioCodecType) {
        this.audioCodecType = audioCodecType;
    }

    public AlivcAudioSceneModeEnum getAudioSceneMode() {
        return audioSceneMode;
    }

    public void setAudioSceneMode(AlivcAudioSceneModeEnum audioSceneMode) {
        this.audioSceneMode = audioSceneMode;
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * The enum is reduced to its id at once, so the getter hands back an int; a null argument
     * throws NullPointerException here.
     */
    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType.getCameraId();
    }

    public AlivcLiveCameraCaptureOutputPreference getCameraCaptureOutputPreference() {
        return cameraCaptureOutputPreference;
    }

    public void setCameraCaptureOutputPreference(AlivcLiveCameraCaptureOutputPreference cameraCaptureOutputPreference) {
        this.cameraCaptureOutputPreference = cameraCaptureOutputPreference;
    }

    public AlivcPreviewDisplayMode getPreviewDisplayMode() {
        return previewDisplayMode;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode previewDisplayMode) {
        this.previewDisplayMode = previewDisplayMode;
    }

    public int getPreviewOrientation() {
        return previewOrientation;
    }

    /**
     * Stored as the raw int and returned unchanged, with no range enforced here.
     */
    public void setPreviewOrientation(int previewOrientation) {
        this.previewOrientation = previewOrientation;
    }

    public int getPreviewRotation() {
        return previewRotation;
    }

    public void setPreviewRotation(int previewRotation) {
        this.previewRotation = previewRotation;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public void setPreviewMirror(boolean previewMirror) {
        this.previewMirror = previewMirror;
    }

    public boolean isPushMirror() {
        return pushMirror;
    }

    public void setPushMirror(boolean pushMirror) {
        this.pushMirror = pushMirror;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public void setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    /**
     * Milliseconds, matching the field's unit.
     */
    public void setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public boolean isExternMainStream() {
        return externMainStream;
    }

    public void setExternMainStream(boolean externMainStream) {
        this.externMainStream = externMainStream;
    }

    public AlivcImageFormat getAlivcExternMainImageFormat() {
        return alivcExternMainImageFormat;
    }

    public void setAlivcExternMainImageFormat(AlivcImageFormat alivcExternMainImageFormat) {
        this.alivcExternMainImageFormat = alivcExternMainImageFormat;
    }

    public boolean isEnableAutoResolution() {
        return enableAutoResolution;
    }

    public void setEnableAutoResolution(boolean enableAutoResolution) {
        this.enableAutoResolution = enableAutoResolution;
    }

    public boolean isEnableBitrateControl() {
        return enableBitrateControl;
    }

    public void setEnableBitrateControl(boolean enableBitrateControl) {
        this.enableBitrateControl = enableBitrateControl;
    }

    public boolean isEnableDataChannelMessage() {
        return enableDataChannelMessage;
    }

    public void setEnableDataChannelMessage(boolean enableDataChannelMessage) {
        this.enableDataChannelMessage = enableDataChannelMessage;
    }

    public boolean isEnableRTSForInteractiveMode() {
        return enableRTSForInteractiveMode;
    }

    public void setEnableRTSForInteractiveMode(boolean enableRTSForInteractiveMode) {
        this.enableRTSForInteractiveMode = enableRTSForInteractiveMode;
    }

    public boolean isEnableRemoteVideoFrameCallback() {
        return enableRemoteVideoFrameCallback;
    }

    public void setEnableRemoteVideoFrameCallback(boolean enableRemoteVideoFrameCallback) {
        this.enableRemoteVideoFrameCallback = enableRemoteVideoFrameCallback;
    }

    public boolean isEnableVideoCodecDowngrade() {
        return enableVideoCodecDowngrade;
    }

    public void setEnableVideoCodecDowngrade(boolean enableVideoCodecDowngrade) {
        this.enableVideoCodecDowngrade = enableVideoCodecDowngrade;
    }

    public boolean isH5CompatibleMode() {
        return h5CompatibleMode;
    }

    public void setH5CompatibleMode(boolean h5CompatibleMode) {
        this.h5CompatibleMode = h5CompatibleMode;
    }

    public AlivcLivePushMonitorLevel getMonitorLevel() {
        return monitorLevel;
    }

    public void setMonitorLevel(AlivcLivePushMonitorLevel monitorLevel) {
        this.monitorLevel = monitorLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPausePushImage() {
        return pausePushImage;
    }

    public void setPausePushImage(String pausePushImage) {
        this.pausePushImage = pausePushImage;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Stores the map reference itself, not a copy; passing null leaves getExtras returning null.
     */
    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }
}
