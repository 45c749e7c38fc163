package com.alivc.live.annotations;

/**
 * 音频质量档位
 */
public enum AlivcLiveAudioProfileQualityMode {
    LOW,
    BASIC,
    HIGH,
    STEREO_HIGH,
    SUPER_HIGH,
    STEREO_SUPER_HIGH;

    /**
     * Up to 16 kHz gives LOW and up to 32 kHz BASIC; higher rates give HIGH, or SUPER_HIGH when
     * superHigh is set, each in its stereo form for more than one channel.
     */
    public static AlivcLiveAudioProfileQualityMode getAudioProfileQualityMode(int sampleRate, int channels, boolean superHigh) {
        if (sampleRate <= 16000) {
            return LOW;
        }
        if (sampleRate <= 32000) {
            return BASIC;
        }
        boolean stereo = channels > 1;
        if (superHigh) {
            return stereo ? STEREO_SUPER_HIGH : SUPER_HIGH;
        }
        return stereo ? STEREO_HIGH : HIGH;
    }
}
