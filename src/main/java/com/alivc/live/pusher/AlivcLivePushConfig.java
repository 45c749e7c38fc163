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
    private final AlivcLiveMode livePushMode = AlivcLiveMode.AlivcLiveInteractiveMode;
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private int initialVideoBitrate = AlivcResolutionEnum.getInitBitrate(resolution, livePushMode);
    private int targetVideoBitrate = AlivcResolutionEnum.getTargetBitrate(resolution, livePushMode);
    private int minVideoBitrate = AlivcResolutionEnum.getMinBitrate(resolution, livePushMode);
    private int fps = AlivcFpsEnum.FPS_20.getFps();
    private int videoEncodeGop = AlivcVideoEncodeGopEnum.GOP_TWO.getGop();
    private final AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    private final AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    private final AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_CUSTOM;

    private final AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    private final int audioChannels = 2;
    // bps
    private final int audioBitRate = 64000;
    private final AlivcLiveAudioCodecType audioCodecType = AlivcLiveAudioCodecType.OPUS;
    private final AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;

    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    private final AlivcLiveCameraCaptureOutputPreference cameraCaptureOutputPreference = AlivcLiveCameraCaptureOutputPreference.AUTO;
    private AlivcPreviewDisplayMode previewDisplayMode = AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT;
    private final int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    private final int previewRotation = 0;
    private boolean previewMirror = false;
    private final boolean pushMirror = false;
    private final boolean flash = false;

    private final int connectRetryCount = 5;
    // ms
    private final int connectRetryInterval = 1000;

    private final boolean audioOnly = false;
    private final boolean videoOnly = false;
    private boolean externMainStream = false;
    private final AlivcImageFormat alivcExternMainImageFormat = AlivcImageFormat.IMAGE_FORMAT_YUVNV21;

    private final boolean enableAutoResolution = false;
    private final boolean enableBitrateControl = true;
    private final boolean enableDataChannelMessage = false;
    private boolean enableRTSForInteractiveMode = false;
    private final boolean enableRemoteVideoFrameCallback = false;
    private final boolean enableVideoCodecDowngrade = true;
    private final boolean h5CompatibleMode = false;

    private final AlivcLivePushMonitorLevel monitorLevel = AlivcLivePushMonitorLevel.ALL;
    private final String userName = null;
    private final String pausePushImage = null;
    private final String extraInfo = "";
    private final HashMap<String, String> extras = new HashMap<>();

    public AlivcLiveMode getLivePushMode() {
        return livePushMode;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public int getWidth() {
        return AlivcResolutionEnum.getResolutionWidth(resolution, livePushMode);
    }

    public int getHeight() {
        return AlivcResolutionEnum.getResolutionHeight(resolution, livePushMode);
    }

    public int getInitialVideoBitrate() {
        return initialVideoBitrate;
    }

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
        AlivcLivePushVideoConfig videoConfig = new AlivcLivePushVideoConfig();
        videoConfig.resolution = resolution;
        videoConfig.targetBitrate = targetVideoBitrate;
        videoConfig.minBitrate = minVideoBitrate;
        videoConfig.fps = fps;
        videoConfig.gop = AlivcVideoEncodeGopEnum.fromValue(videoEncodeGop);
        return videoConfig;
    }

    /**
     * Takes only the non-null fields and positive numbers, as the engine does.
     */
    public void setVideoConfig(AlivcLivePushVideoConfig videoConfig) {
        if (videoConfig.resolution != null) {
            resolution = videoConfig.resolution;
        }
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
            videoEncodeGop = videoConfig.gop.getGop();
        }
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    public AlivcEncodeType getVideoEncodeType() {
        return videoEncodeType;
    }

    public AlivcQualityModeEnum getQualityMode() {
        return qualityMode;
    }

    public AlivcAudioSampleRateEnum getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public AlivcLiveAudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public AlivcAudioSceneModeEnum getAudioSceneMode() {
        return audioSceneMode;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType.getCameraId();
    }

    public AlivcLiveCameraCaptureOutputPreference getCameraCaptureOutputPreference() {
        return cameraCaptureOutputPreference;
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

    public int getPreviewRotation() {
        return previewRotation;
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

    public boolean isFlash() {
        return flash;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isVideoOnly() {
        return videoOnly;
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

    public boolean isEnableAutoResolution() {
        return enableAutoResolution;
    }

    public boolean isEnableBitrateControl() {
        return enableBitrateControl;
    }

    public boolean isEnableDataChannelMessage() {
        return enableDataChannelMessage;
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

    public boolean isEnableVideoCodecDowngrade() {
        return enableVideoCodecDowngrade;
    }

    public boolean isH5CompatibleMode() {
        return h5CompatibleMode;
    }

    public AlivcLivePushMonitorLevel getMonitorLevel() {
        return monitorLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getPausePushImage() {
        return pausePushImage;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
