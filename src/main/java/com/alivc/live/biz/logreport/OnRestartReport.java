/*
 * Carries only the "onRestart" event name and the event topic; buildParams returns an empty map
 * and never touches its argument, so null is accepted.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class OnRestartReport {
    public static String eventName = "onRestart";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(OnRestartParams params){
        return new HashMap<>();
    }

    public static class OnRestartParams{
    }
}
