/*
 * Builds the one-entry map for the "startPushSuccess" event, copying the push url under the key
 * "url".
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StartPushSuccessReport {
    public static String eventName = "startPushSuccess";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(StartPushSuccessParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("url", params.url);
        return reportData;
    }

    public static class StartPushSuccessParams{
        /**
         * This field has no default, so an unset url is placed in the map as null.
         */
        public String url;
    }
}
