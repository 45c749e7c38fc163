/*
 * Builds the one-entry map for the "switchCamera" action report, recording the isFrontCamera flag
 * as "true" or "false" under a key of the same name.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SwitchCameraReport {
    public static String eventName = "switchCamera";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(SwitchCameraParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("isFrontCamera", String.valueOf(params.isFrontCamera));
        return reportData;
    }

    public static class SwitchCameraParams{
        /**
         * The default is false, so an unset params object reports "false".
         */
        public boolean isFrontCamera = false;
    }
}
