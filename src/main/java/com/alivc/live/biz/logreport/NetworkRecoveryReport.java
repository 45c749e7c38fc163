/*
 * Names the "networkRecovery" event; buildParams never reads its argument, so null is accepted,
 * and each call returns a new empty map since NetworkRecoveryParams is empty.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class NetworkRecoveryReport {
    public static String eventName = "networkRecovery";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(NetworkRecoveryParams params){
        return new HashMap<>();
    }

    public static class NetworkRecoveryParams{
    }
}
