/*
 * Builds the one-entry map for the "mediaInfo" event, copying MediaInfoParams.mediaInfo under a
 * key of the same name.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class MediaInfoReport {
    public static String eventName = "mediaInfo";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(MediaInfoParams params){
        Map<String, String> reportData = new HashMap<>();

        reportData.put("mediaInfo", params.mediaInfo);
        return reportData;
    }

    public static class MediaInfoParams{
        /**
         * This field has no default, so an unset value goes into the map as null, which HashMap
         * accepts.
         */
        public String mediaInfo;
    }
}
