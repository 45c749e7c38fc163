package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide 推流连接断开
 */
public class ConnectionLostEvent {

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static String eventName = "connectionLost";

    public static class ConnectionLostParams {
        // 暂时没有参数要上报
    }

    /**
     * Always returns an empty map, since ConnectionLostParams has no fields.
     */
    public static Map<String, String> buildParams(ConnectionLostParams params) {
        return new HashMap<>();
    }
}
