/*
 * Builds the map for the "reconnect" action report, recording the two long upload times from
 * ReconnectParams as decimal strings.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ReconnectReport {
    public static String eventName = "reconnect";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(ReconnectParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("audioUploadTime", String.valueOf(params.audioUploadTime));
        reportData.put("videoUploadTime", String.valueOf(params.videoUploadTime));
        return reportData;
    }

    public static class ReconnectParams{
        /**
         * Both default to 0, so a caller that sets only one still produces both keys, with the
         * other stored as "0".
         */
        public long audioUploadTime = 0;
        public long videoUploadTime = 0;
    }
}
