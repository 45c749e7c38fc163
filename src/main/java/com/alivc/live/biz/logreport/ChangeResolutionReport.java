/*
 * Builds the string map for the "changeResolution" report in the action topic: the caller fills
 * ChangeResolutionParams, and buildParams copies both resolutions under fixed keys.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ChangeResolutionReport {
    public static String eventName = "changeResolution";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(ChangeResolutionParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("lastResolution", params.lastResolution);
        reportData.put("currentResolution", params.currentResolution);
        return reportData;
    }

    public static class ChangeResolutionParams{
        /**
         * Both fields start as "", so a side the caller never sets is reported as an empty value
         * rather than null.
         */
        public String lastResolution = "";
        public String currentResolution = "";
    }
}
