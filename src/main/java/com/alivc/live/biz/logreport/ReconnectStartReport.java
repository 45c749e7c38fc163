/*
 * Names the "reconnectStart" event in the event topic; buildParams returns a new empty map without
 * reading its argument, since ReconnectStartParams declares nothing.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ReconnectStartReport {
    public static String eventName = "reconnectStart";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.event;
    public static Map<String, String> buildParams(ReconnectStartParams params){
        return new HashMap<>();
    }

    public static class ReconnectStartParams{
    }
}
