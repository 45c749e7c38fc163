/*
 * Defines the error event sent under the error topic: a caller fills an ErrorParams, and
 * buildParams turns it into a flat map of strings for a reporter to send.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide 推流错误
 */
public class ErrorEvent{

    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.error;
    public static String eventName = "sdkError";

    static public class ErrorParams {
        public long errorCode = 0;
        public String errorMsg = "";
        // 统计到出错时的上传字节数
        public long totalUploadSize = 0;
        // 从开始推流到出错时的时长
        public long totalTime = 0;
    }

    public static Map<String, String> buildParams(ErrorParams params) {
        Map<String, String> infoMap = new HashMap<>();

        // The code is written as lowercase hex after a 0x prefix, with no padding. For example,
        // 255 becomes "0xff" and -1 becomes "0xffffffffffffffff".
        String errorCodeStr = "0x" + Long.toHexString(params.errorCode);
        infoMap.put("error_code", errorCodeStr);

        // String.valueOf turns a null message into the text "null", so the map never holds a null
        // message value.
        infoMap.put("error_msg", String.valueOf(params.errorMsg));

        // 统计到出错时的上传字节数
        infoMap.put("totalUploadSize", String.valueOf(params.totalUploadSize));

        // 从开始推流到出错时的时长
        infoMap.put("totalTime", String.valueOf(params.totalTime));

        return infoMap;
    }
}
