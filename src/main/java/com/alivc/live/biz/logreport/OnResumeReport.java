/*
 * Supplies the "onResume" event name and the event topic; its params type is empty, so buildParams
 * returns a fresh empty map regardless of input.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class OnResumeReport {
    public static String eventName = "onResume";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(OnResumeParams params){
        return new HashMap<>();
    }

    public static class OnResumeParams{
    }
}
