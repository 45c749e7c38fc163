package com.alivc.live.pusher;

import java.util.List;

/**
 * 混流转码配置. Sizes and bitrates of 0 and null enums take the push config's values.
 */
public class AlivcLiveTranscodingConfig {
    public int videoWidth = 0;
    public int videoHeight = 0;
    // kbps
    public int videoBitrate = 0;
    public AlivcFpsEnum videoFPS = null;
    public AlivcVideoEncodeGopEnum videoGOP = null;
    // bps
    public int audioBitrate = 0;
    public AlivcAudioSampleRateEnum audioSampleRate = null;
    public AlivcAudioChannelEnum audioChannel = null;
    public int backgroundColor = 0;
    public AlivcLiveTranscodingCropModeEnum cropMode = null;
    public List<AlivcLiveMixStream> mixStreams = null;
}
