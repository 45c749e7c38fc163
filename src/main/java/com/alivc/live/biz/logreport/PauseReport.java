/*
 * Builds the map for the "pause" action report, turning the screen flag and the two long counters
 * of PauseParams into strings; the class also holds one static timestamp field.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PauseReport {
    /**
     * The time of the last pause in milliseconds, read by the resume report; buildParams does not
     * read it.
     */
    public static long pauseStartTime;

    public static String eventName = "pause";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;

    public static Map<String, String> buildParams(PauseParams params){
        Map<String, String> reportData = new HashMap<>();
        // String.valueOf gives "true" or "false" for the flag and decimal text for the counters,
        // so a totalTime of 1500 is stored as "1500".
        reportData.put("isPauseScreen", String.valueOf(params.isPauseScreen));
        reportData.put("totalUploadSize", String.valueOf(params.totalUploadSize));
        reportData.put("totalTime", String.valueOf(params.totalTime));
        return reportData;
    }

    public static class PauseParams{
        public boolean isPauseScreen = false;
        public long totalUploadSize = 0;
        public long totalTime = 0;
    }
}
