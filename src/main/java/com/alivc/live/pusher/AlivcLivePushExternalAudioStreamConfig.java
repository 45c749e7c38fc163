package com.alivc.live.pusher;

/**
 * 外部音频流配置
 */
public class AlivcLivePushExternalAudioStreamConfig {
    public int channels = 1;
    public int sampleRate = 48000;
    public int playoutVolume = 50;
    public int publishVolume = 50;
    // 1 publishes the stream, 0 only plays it locally
    public int publishStream = 1;
}
