/*
 * Names the "onPause" event in the event topic; buildParams returns a new empty map without
 * reading OnPauseParams, which has no fields to report.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class OnPauseReport {
    public static String eventName = "onPause";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(OnPauseParams params){
        return new HashMap<>();
    }

    public static class OnPauseParams{
    }
}
