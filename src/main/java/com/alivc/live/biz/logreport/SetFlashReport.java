/*
 * Builds the one-entry map for the "setFlash" action report, recording SetFlashParams.enabled as
 * "true" or "false" under the key "isOpen".
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetFlashReport {
    public static String eventName = "setFlash";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(SetFlashParams params){
        Map<String, String> reportData = new HashMap<>();
        // Here the flag is written as "true" or "false" text, not the "on" or "off" used by the
        // BGM loop and ears-back reports.
        reportData.put("isOpen", String.valueOf(params.enabled));
        return reportData;
    }

    public static class SetFlashParams{
        public boolean enabled = false;
    }
}
