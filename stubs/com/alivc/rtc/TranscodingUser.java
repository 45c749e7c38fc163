// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: one user's place in
// a mixed transcoding layout.
package com.alivc.rtc;

import java.util.List;

public class TranscodingUser {
    public String mUserId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType;
    public int x;
    public int y;
    public int zOrder;
    public int width;
    public int height;
    public List<TranscodingImage> images;

    public String getUserId() {
        return mUserId;
    }
}
