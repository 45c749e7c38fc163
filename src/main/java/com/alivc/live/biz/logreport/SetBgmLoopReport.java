/*
 * Builds the one-entry map for the "setBGMLoop" action report, turning SetBgmLoopParams.enabled
 * into "on" or "off" under the key "value".
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetBgmLoopReport {
    public static String eventName = "setBGMLoop";
    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;

    public static Map<String, String> buildParams(SetBgmLoopParams params) {
        Map<String, String> reportData = new HashMap<>();
        reportData.put("value", params.enabled ? "on" : "off");

        return reportData;
    }

    public static class SetBgmLoopParams {
        /**
         * If the caller leaves this unset, the loop is reported as "off".
         */
        public boolean enabled = false;
    }
}
