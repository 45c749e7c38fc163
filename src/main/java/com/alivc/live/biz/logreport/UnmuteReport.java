/*
 * Names the "unmute" action; buildParams returns an empty map without reading its argument, since
 * UnmuteParams has no fields to report.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class UnmuteReport {
    public static String eventName = "unmute";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(UnmuteParams params){
        return new HashMap<>();
    }

    public static class UnmuteParams{
    }
}
