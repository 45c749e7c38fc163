/*
 * Builds the map for the "playBGM" action report, rendering the switch, both volumes and the music
 * config of PlayBgmParams as strings.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PlayBgmReport {
    public static String eventName = "playBGM";

    public static AlivcLivePushConstants.LogTopic category = AlivcLivePushConstants.LogTopic.action;
    public static Map<String, String> buildParams(PlayBgmParams params) {
        Map<String, String> reportData = new HashMap<>();
        // The enabled field is reported under the key "isOpen", as "true" or "false".
        reportData.put("isOpen", String.valueOf(params.enabled));
        reportData.put("captureVolume", String.valueOf(params.captureVolume));
        reportData.put("bgmVolume", String.valueOf(params.bgmVolume));
        // A null config is reported as "" rather than throwing; otherwise the value is whatever
        // the config's toString returns.
        reportData.put("bgmConfig", params.bgmConfig != null ? params.bgmConfig.toString() : "");
        return reportData;
    }

    public static class PlayBgmParams {
        public boolean enabled = false;
        public int captureVolume = 0;
        public int bgmVolume = 0;
        public AlivcLiveBGMConfig bgmConfig = null;
    }
}
