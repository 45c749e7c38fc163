/*
 * Builds a three-entry map of result code, reason and key from ResultReasonParams; the class fixes
 * the event topic but defines no event name.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ResultReasonReport {

    public final static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;

    public static Map<String, String> buildParams(ResultReasonParams params){
        // A capacity of 4 with the default 0.75 load factor fits these three entries without a
        // resize.
        Map<String, String> reportData = new HashMap<>(4);

        reportData.put("result", String.valueOf(params.result));
        reportData.put("reason", params.reason);
        reportData.put("key", params.key);
        return reportData;
    }

    public static class ResultReasonParams{
        public int result = -1;
        public String reason = "";
        public String key = "";
    }
}
