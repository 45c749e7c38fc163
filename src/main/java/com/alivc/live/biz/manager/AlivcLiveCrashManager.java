/*
 * Passes crash notices from native code to a Java listener. start stores the listener and then
 * initialises the native side with the report URL; native code calls notifyCrashCallback, which
 * turns the numeric type into a log topic, parses the JSON arguments into a string map and
 * forwards them. stop clears the listener first, so callbacks that come after it are dropped, and
 * then tears down the native side.
 */
package com.alivc.live.biz.manager;

import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcLivePushInstance;
import com.alivc.live.pusher.CalledByNative;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide 阿里云推流sdk crash信息上报管理类，监听sdk部分机器异常情况
 */
public class AlivcLiveCrashManager {
    /**
     * Marked for native access; the Java code here never reads or writes it.
     */
    @CalledByNative
    private long mHandle = 0;
    private volatile CrashListener listener = null;

    static {
        // The native libraries must be loaded before any native method below is called.
        AlivcLivePushInstance.loadLibrariesOnce();
    }

    private native void nativeInit(String logUrl);
    private native void nativeDestroy();

    @CalledByNative
    private void notifyCrashCallback(int type, String event, String jsonArgs) {
        // Read once into a local so that a stop between the null check and the call cannot clear
        // it.
        CrashListener listener = this.listener;
        if (listener == null) {
            return;
        }

        AlivcLivePushConstants.LogTopic[] topics = AlivcLivePushConstants.LogTopic.values();
        // type is used as the LogTopic ordinal, so native code must number the topics in the
        // enum's declared order.
        AlivcLivePushConstants.LogTopic topic = topics[type];
        HashMap<String, String> strHashMap = parseParams(jsonArgs);
        listener.onCrash(topic, event, strHashMap);
    }


    /**
     * Returns null when the text does not parse as a JSON object, and the listener then gets null
     * args. A key whose getString call throws is skipped, so the map can have fewer entries than
     * the JSON.
     */
    private static HashMap<String, String> parseParams(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        String value = null;

        HashMap<String, String> strHashMap = new HashMap<>();
        while (iterator.hasNext()) {
            key = iterator.next();
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            strHashMap.put(key, value);
        }
        return strHashMap;
    }


    public interface CrashListener {
        // 部分机器crash监听回调
        void onCrash(AlivcLivePushConstants.LogTopic type, String event, HashMap<String, String> args);
    }

    /**
     * 开始监听sdk crash
     *
     * @param logUrl url上报地址
     * @param listener crash监听
     */
    public void start(String logUrl, CrashListener listener) {
        this.listener = listener;
        nativeInit(logUrl);
    }

    public void stop() {
        this.listener = null;
        nativeDestroy();
    }
}
