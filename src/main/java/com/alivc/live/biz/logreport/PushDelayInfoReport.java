/*
 * Builds the map for the "pushDelayInfo" event, turning the four int delays of PushDelayInfoParams
 * into decimal strings under keys that match their field names.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PushDelayInfoReport {
    public static String eventName = "pushDelayInfo";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(PushDelayInfoParams params) {
        Map<String, String> reportData = new HashMap<>();
        // Values are stored as given, with no check that the parts add up to totalDelay; all four
        // default to 0, which is stored as "0".
        reportData.put("totalDelay", String.valueOf(params.totalDelay));
        reportData.put("captureDelay", String.valueOf(params.captureDelay));
        reportData.put("encoderDelay", String.valueOf(params.encoderDelay));
        reportData.put("sendDelay", String.valueOf(params.sendDelay));
        return reportData;
    }

    public static class PushDelayInfoParams {
        public int totalDelay = 0;
        public int captureDelay = 0;
        public int encoderDelay = 0;
        public int sendDelay = 0;
    }
}
