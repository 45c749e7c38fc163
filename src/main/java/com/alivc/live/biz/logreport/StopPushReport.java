/*
 * Builds the map for the "stopPush" action report from StopPushParams, turning the total upload
 * size and the total time into decimal strings.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StopPushReport {
    public static String eventName = "stopPush";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(StopPushParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("totalUploadSize", String.valueOf(params.totalUploadSize));
        reportData.put("totalTime", String.valueOf(params.totalTime));
        return reportData;
    }

    public static class StopPushParams{
        /**
         * Both are long and default to 0, so totals beyond the int range are still printed
         * exactly.
         */
        public long totalUploadSize = 0;
        public long totalTime = 0;
    }
}
