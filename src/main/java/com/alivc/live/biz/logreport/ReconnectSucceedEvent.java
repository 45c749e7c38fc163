/*
 * Defines the reconnect-success event under the event topic; it has no fields, so buildParams
 * ignores its argument and returns a new empty map.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide 重连成功
 */
public class ReconnectSucceedEvent {

    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.event;
    public static String eventName = "reconnectSuccess";

    public static class Params{
        // 暂时没有参数要上报
    }
    public static Map<String, String> buildParams(Params params) {
        return new HashMap<>();
    }
}
