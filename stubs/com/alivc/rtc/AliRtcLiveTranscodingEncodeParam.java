// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the encoder settings
// of a transcoding task.
package com.alivc.rtc;

public class AliRtcLiveTranscodingEncodeParam {
    public AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate audioSamplerate;
    public int audioChannels;
    public int audioBitrate;
    public int videoWidth;
    public int videoHeight;
    public int videoFramerate;
    public int videoBitrate;
    public int videoGop;
    public AliRtcEngine.AliRtcLiveTranscodingVideoCodec videoCodec;
}
