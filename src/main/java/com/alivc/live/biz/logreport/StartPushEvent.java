/*
 * Defines the start-push log event: its static topic and name, a mutable Builder of push settings,
 * and buildParams, which turns a Builder into a string map keyed by each field's own name.
 * buildParams yields twenty entries, one per Builder field.
 */
package com.alivc.live.biz.logreport;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide 开始推流
 */
public class StartPushEvent {

    /**
     * Logged under the action topic, whereas ConnectionLostEvent uses the event topic and names
     * its field category.
     */
    public static AlivcLivePushConstants.LogTopic topic = AlivcLivePushConstants.LogTopic.action;
    public static String eventName = "startPush";

    /**
     * Filled from the push config by the pusher; every field is reported.
     */
    public static class Builder {
        /**
         * Defaults are false, empty text or 0, so an unset field still gives an entry, for example
         * fps as "0".
         */
        public boolean success = false;
        public String resolution = "";
        public String audioChannels = "";
        public boolean audioOnly = false;
        public boolean videoOnly = false;
        public boolean hardEncode = false;
        public boolean pushMirror = false;
        public int fps = 0;
        public int initialVideoBitrate = 0;
        public int targetVideoBitrate = 0;
        public int minVideoBitrate = 0;
        public int audioSampleRate = 0;
        public int previewOrientation = 0;
        public int cameraType = 0;
        public boolean flash = false;
        public int connectRetryCount = 0;
        public int connectRetryInterval = 0;
        public boolean previewMirror = false;
        public int videoEncodeGop = 0;
        // 重连总时长, 单位秒
        public int connectRetryTime = 0;
    }

    /**
     * params must not be null; every field is written as text, so the map always holds all keys.
     */
    public static Map<String, String> buildParams(Builder params) {
        // A new HashMap on each call, so callers can add keys without affecting other calls; entry
        // order is not kept.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("success", String.valueOf(params.success));
        // String.valueOf on a null String yields the text "null", so a resolution set to null is
        // reported as "null", while the default "" stays "".
        infoMap.put("resolution", String.valueOf(params.resolution));
        infoMap.put("audioChannels", String.valueOf(params.audioChannels));
        infoMap.put("audioOnly", String.valueOf(params.audioOnly));
        infoMap.put("videoOnly", String.valueOf(params.videoOnly));
        infoMap.put("hardEncode", String.valueOf(params.hardEncode));
        infoMap.put("pushMirror", String.valueOf(params.pushMirror));
        infoMap.put("fps", String.valueOf(params.fps));
        infoMap.put("initialVideoBitrate", String.valueOf(params.initialVideoBitrate));
        infoMap.put("targetVideoBitrate", String.valueOf(params.targetVideoBitrate));
        infoMap.put("minVideoBitrate", String.valueOf(params.minVideoBitrate));
        infoMap.put("audioSampleRate", String.valueOf(params.audioSampleRate));
        infoMap.put("previewOrientation", String.valueOf(params.previewOrientation));
        infoMap.put("cameraType", String.valueOf(params.cameraType));
        infoMap.put("flash", String.valueOf(params.flash));
        infoMap.put("connectRetryCount", String.valueOf(params.connectRetryCount));
        infoMap.put("connectRetryInterval", String.valueOf(params.connectRetryInterval));
        infoMap.put("previewMirror", String.valueOf(params.previewMirror));
        infoMap.put("videoEncodeGop", String.valueOf(params.videoEncodeGop));
        infoMap.put("connectRetryTime", String.valueOf(params.connectRetryTime));
        return infoMap;
    }
}
