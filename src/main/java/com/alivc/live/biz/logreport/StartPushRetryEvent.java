/*
 * Defines the restart-push action, which reuses the start-push payload: buildParams hands the same
 * Builder to StartPushEvent.buildParams, so both events carry the same fields under their own
 * topic and name.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.Map;

/**
 * 开始推流重试
 */
public class StartPushRetryEvent {


    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.action;
    public static String eventName = "restartPush";


    public static Map<String, String> buildParams(StartPushEvent.Builder params) {
        return StartPushEvent.buildParams(params);
    }
}
