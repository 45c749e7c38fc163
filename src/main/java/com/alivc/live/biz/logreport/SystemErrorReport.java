/*
 * Builds the map for the "systemError" report in the error topic, combining the error code and
 * message with the upload-size and time totals, each as a string.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SystemErrorReport {
    public static String eventName = "systemError";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.error;
    public static Map<String, String> buildParams(SystemErrorParams params){
        Map<String, String> reportData = new HashMap<>();
        reportData.put("error_code", String.valueOf(params.errorCode));
        // String.valueOf turns a null errorMsg into the text "null" rather than storing null,
        // unlike the reports that put the message in directly.
        reportData.put("error_msg", String.valueOf(params.errorMsg));
        reportData.put("totalUploadSize", String.valueOf(params.totalUploadSize));
        reportData.put("totalTime", String.valueOf(params.totalTime));
        return reportData;
    }

    public static class SystemErrorParams{
        public long errorCode = 0;
        public String errorMsg = "";
        public long totalUploadSize = 0;
        public long totalTime = 0;
    }
}
