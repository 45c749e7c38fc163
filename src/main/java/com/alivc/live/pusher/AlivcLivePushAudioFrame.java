package com.alivc.live.pusher;

/**
 * 音频帧: PCM in data, or at the native address dataPtr
 */
public class AlivcLivePushAudioFrame {
    public long dataPtr;
    public byte[] data;
    public int numSamples;
    public int bytesPerSample;
    public int numChannels;
    public int sampleRate;
    public int samplesPerSec;
}
