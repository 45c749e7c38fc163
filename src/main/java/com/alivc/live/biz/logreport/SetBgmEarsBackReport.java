/*
 * Builds the map for the "setBGMEarsBack" action report: the switch becomes "on" or "off", and the
 * two int settings are stored as text under short keys.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetBgmEarsBackReport {
    public static String eventName = "setBGMEarsBack";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(SetBgmEarsBackParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("value", params.enabled ? "on" : "off");
        // earsHeadroom is stored under "eh" and earsBackDelay under "bh", so values of 5 and 20
        // become "5" and "20".
        reportData.put("eh", String.valueOf(params.earsHeadroom));
        reportData.put("bh", String.valueOf(params.earsBackDelay));
        return reportData;
    }

    public static class SetBgmEarsBackParams {
        public boolean enabled = false;
        public int earsHeadroom = 0;
        public int earsBackDelay = 0;
    }
}
