// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: a transcoding task's
// parameters, as the caller fills them.
package com.alivc.rtc;

public class AliRtcLiveTranscodingParam {
    public AliRtcEngine.AliRtcLiveTranscodingMixMode mixMode;
    public AliRtcLiveTranscodingSingleParam singleParam;
    public AliRtcLiveTranscodingMixParam mixParam;
}
