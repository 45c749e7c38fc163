// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: the sign-in data a
// join takes. It keeps what it is given.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    public String appId;
    public String channelId;
    public String userId;
    private long timestamp;
    private String token;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AliRtcAuthInfo{appId=" + appId + ", channelId=" + channelId + ", userId=" + userId
                + ", timestamp=" + timestamp + ", token=" + (token == null ? "null" : "***") + "}";
    }
}
