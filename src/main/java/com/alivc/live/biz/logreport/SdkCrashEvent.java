/*
 * Defines the crash event under the event topic. buildParams puts the crash id and time into a new
 * map exactly as given, so a null argument is stored as a null value rather than as text.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide SDK 发生 Crash 时上报
 */
public class SdkCrashEvent{

    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.event;
    public static String eventName = "sdkCrash";

    public static Map<String, String> buildParams(String crashId, String crashTime) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("crashId", crashId);
        infoMap.put("crashTime", crashTime);
        return infoMap;
    }

}
