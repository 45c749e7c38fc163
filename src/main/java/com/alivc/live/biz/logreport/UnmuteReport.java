package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Report for unmuting, filed under the action category; it carries no parameters.
 */
public class UnmuteReport {
    public static String eventName = "unmute";

    public static AlivcLivePushConstants.ReportCategory category = AlivcLivePushConstants.ReportCategory.action;
    /**
     * Always returns an empty map, whatever params holds.
     */
    public static Map<String, String> buildParams(UnmuteParams params){
        Map<String, String> reportData = new HashMap<>();
        return reportData;
    }

    public static class UnmuteParams{
    }
}
