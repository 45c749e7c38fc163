/*
 * Defines the resume action: a Builder holds the flags and counters taken at resume, and
 * buildParams writes each one into a string map under the keys the report uses, sending
 * resumeScreen as isResumeScreen.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 *  @hide 恢复推流
 */
public class ResumePushEvent {
    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.action;
    public static String eventName = "resume";

    public static class Builder{
        public boolean sync = false;
        public boolean resumeScreen = false;
        // 统计到暂停前的上传字节数
        public long totalUploadSize = 0;
        // 统计暂停前的推流时长
        public long totalTime = 0;
        /**
         * Passed through as a plain number; no unit is applied here.
         */
        public long costTime = 0;
    }
    public static Map<String, String> buildParams(Builder params) {
        Map<String, String> infoMap = new HashMap<>();
        // Booleans are sent as the text "true" or "false".
        infoMap.put("sync", String.valueOf(params.sync));
        infoMap.put("isResumeScreen", String.valueOf(params.resumeScreen));
        // 统计到暂停前的上传字节数
        infoMap.put("totalUploadSize", String.valueOf(params.totalUploadSize));
        // 统计暂停前的推流时长
        infoMap.put("totalTime", String.valueOf(params.totalTime));
        infoMap.put("costTime", String.valueOf(params.costTime));
        return infoMap;
    }
}
