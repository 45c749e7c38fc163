/*
 * Builds a three-entry map of task id, status and error code from TaskStatusParams; the class
 * fixes the event topic but has no event name.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class TaskStatusReport {

    public final static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;

    public static Map<String, String> buildParams(TaskStatusParams params){
        // A capacity of 4 with the default 0.75 load factor holds the three entries without
        // resizing.
        Map<String, String> reportData = new HashMap<>(4);

        reportData.put("taskid", params.taskId);
        reportData.put("stat", String.valueOf(params.stat));
        reportData.put("error_code", String.valueOf(params.errorCode));
        return reportData;
    }

    public static class TaskStatusParams{
        public String taskId = "";
        public int stat = -1;
        public int errorCode = -1;
    }
}
