/*
 * Builds the map for the "reconnectFailed" report in the error topic, holding the numeric error
 * code as text and the message exactly as given.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ReconnectFailedReport {
    public static String eventName = "reconnectFailed";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.error;
    public static Map<String, String> buildParams(ReconnectFailedParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("errCode", String.valueOf(params.errCode));
        // An unset errMsg stays null in the map, while an unset errCode defaults to 0 and is
        // stored as "0".
        reportData.put("errMsg", params.errMsg);
        return reportData;
    }

    public static class ReconnectFailedParams{
        public int errCode;
        public String errMsg;
    }
}
