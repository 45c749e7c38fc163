/*
 * Names the "networkPoor" event; buildParams never reads its argument, so even null is accepted,
 * and it returns a fresh empty map because NetworkPoorParams has no fields.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class NetworkPoorReport {
    public static String eventName = "networkPoor";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(NetworkPoorParams params){
        return new HashMap<>();
    }

    public static class NetworkPoorParams{
    }
}
