/*
 * Lists the supported audio sample rates, each carrying its rate in Hz; this file offers no lookup
 * from a raw rate back to a constant.
 */
package com.alivc.live.pusher;

/**
 * 音频采样率
 */
public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_16000(16000),
    AUDIO_SAMPLE_RATE_32000(32000),
    AUDIO_SAMPLE_RATE_44100(44100),
    AUDIO_SAMPLE_RATE_48000(48000);

    private final int sampleRate;

    AlivcAudioSampleRateEnum(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getAudioSampleRate() {
        return sampleRate;
    }
}
