// Stand-in for the media player SDK's global settings, which can't be had here (reached only by
// reflection from AliPlayerWrapper); it keeps the audio rendering format it is given.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    private static boolean forceAudioFormat;
    private static String audioFormat;
    private static int audioChannels;
    private static int audioSampleRate;

    public static void forceAudioRendingFormat(boolean force, String format, int channels,
            int sampleRate) {
        forceAudioFormat = force;
        audioFormat = format;
        audioChannels = channels;
        audioSampleRate = sampleRate;
    }
}
