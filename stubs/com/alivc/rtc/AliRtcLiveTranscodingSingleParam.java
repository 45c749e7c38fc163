// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the single-stream
// part of a transcoding task.
package com.alivc.rtc;

public class AliRtcLiveTranscodingSingleParam {
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType;
    public String userId;
}
