// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the mixing part of a
// transcoding task.
package com.alivc.rtc;

import java.util.List;

public class AliRtcLiveTranscodingMixParam {
    public AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode mediaProcessMode;
    public AliRtcEngine.AliRtcLiveTranscodingTaskProfile taskProfile;
    public int backgroundColor;
    public AliRtcEngine.AliRtcLiveTranscodingCropMode cropMode;
    public AliRtcLiveTranscodingEncodeParam encodeParam;
    public List<TranscodingUser> users;
}
