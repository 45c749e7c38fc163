/*
 * Lists the supported audio channel counts, each carrying its count.
 */
package com.alivc.live.pusher;

/**
 * 音频声道数
 */
public enum AlivcAudioChannelEnum {
    AUDIO_CHANNEL_ONE(1),
    AUDIO_CHANNEL_TWO(2);

    private final int channelCount;

    AlivcAudioChannelEnum(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * One channel gives mono; any other count gives stereo.
     */
    public static AlivcAudioChannelEnum fromValue(int channels) {
        // Any count other than 1 maps to two channels, so fromValue(0), fromValue(6) and
        // fromValue(-1) all give AUDIO_CHANNEL_TWO.
        return channels == 1 ? AUDIO_CHANNEL_ONE : AUDIO_CHANNEL_TWO;
    }
}
