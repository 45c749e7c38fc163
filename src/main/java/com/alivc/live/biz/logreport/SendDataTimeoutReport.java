/*
 * Names the "sendDataTimeout" report in the error topic; buildParams ignores its argument and
 * returns an empty map, because SendDataTimeoutParams carries no fields.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SendDataTimeoutReport {
    public static String eventName = "sendDataTimeout";
    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.error;

    public static Map<String, String> buildParams(SendDataTimeoutParams params){
        return new HashMap<>();
    }

    public static class SendDataTimeoutParams{
    }
}
