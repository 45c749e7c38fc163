/*
 * Builds the one-entry map for the "startPreview" action report, recording StartPreviewParams.sync
 * as "true" or "false".
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StartPreviewReport {
    public static String eventName = "startPreview";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;

    public static Map<String, String> buildParams(StartPreviewParams params) {
        Map<String, String> reportData = new HashMap<>();
        reportData.put("sync", String.valueOf(params.sync));

        return reportData;
    }

    public static class StartPreviewParams {
        /**
         * Unlike the other boolean defaults in these params classes, this one is true, so an
         * untouched params object reports "sync" as "true".
         */
        public boolean sync = true;
    }
}
