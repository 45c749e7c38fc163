/*
 * Builds and sends report records for one push or play session. The constructor fixes the scene
 * and a random session id; then init sets up the senders chosen by two static switches and caches
 * the device-wide common fields. Each report merges value and topic, the common fields, the
 * caller's extras, the current network fields and the scene fields, in that order, so later groups
 * overwrite same-named keys from earlier ones. The scene fields come from whatever pusher or
 * player was last set. dispatch gives a copy to the stat sender on the calling thread and, when
 * enabled, posts it to a background thread for LogSender.
 */
package com.alivc.live.biz.logreport.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 日志上报类, 拼装公共参数, 上报推流和播放事件
 */
public class LiveEventReporter {

    public enum ReportScene {
        SCENE_PUSH, SCENE_PULL
    }
    private Context context;
    private final ReportScene scene;
    /**
     * Sent as pushid or pullid on every report; renewSessionId swaps it so later reports belong to
     * a new session.
     */
    private String sessionId;
    private LivePusherApi pusher = null;
    private AlivcLivePushConfig pushConfig = null;
    private AlivcLivePlayer player = null;
    private AlivcLivePlayConfig playConfig = null;
    private final HashMap<String, String> commonInfo = new HashMap<>();
    /**
     * Started only when SLS sending is enabled at init; otherwise handler stays null and dispatch
     * skips the SLS send.
     */
    private HandlerThread handlerThread = new HandlerThread("LiveEventReporter");
    private Handler handler = null;
    private AioStatSender statSender = null;

    public LiveEventReporter(Context context, ReportScene reportScene) {
        this.context = context;
        this.scene = reportScene;
        this.sessionId = UUID.randomUUID().toString();
        init(context);
    }

    /**
     * The common fields are built once here and reused for every report, while network fields are
     * rebuilt on each report.
     */
    private void init(Context context) {
        this.context = context;
        if (AioStatSender.isStatEnabled()) {
            statSender = new AioStatSender();
            statSender.init(this.context);
        }
        if (AioStatSender.isSlsEnabled()) {
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        commonInfo.clear();
        commonInfo.putAll(CommonInfoBuilder.buildCommonInfo(context));
    }

    /**
     * Works on a separate copy because the copy gains stat_log_id and is read later on the handler
     * thread, after report has returned.
     */
    private void dispatch(final HashMap<String, String> params) {
        final Map<String, String> paramsCopy = new HashMap<>(32);
        paramsCopy.putAll(params);

        if (AioStatSender.isStatEnabled()) {
            // The stat send runs first so that its returned id can be added as stat_log_id to the
            // record that goes to SLS.
            String statLogId = statSender.send(paramsCopy);
            paramsCopy.put("stat_log_id", statLogId);
        }
        if (AioStatSender.isSlsEnabled()) {
            // With no handler, the SLS send is skipped; the stat send above has already happened.
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogSender.send("alilive-log", paramsCopy);
                }
            });
        }
    }

    /**
     * pullconf is the config's toString. pullMode is empty when the player reports no mode, and
     * userId passes through String.valueOf, so a missing id is sent as "null".
     */
    private HashMap<String, String> buildPullInfo() {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("pullid", this.sessionId);
        if (this.playConfig != null) {
            infoMap.put("pullconf", this.playConfig.toString());
        }
        if (this.player != null) {
            AlivcLiveMode mode = this.player.getMode();
            String value = mode == null ? "" : mode.getName();
            infoMap.put("pullMode", String.valueOf(value));
            infoMap.put("userId", String.valueOf(this.player.getUserId()));
        }
        return infoMap;
    }


    /**
     * Each group is added only when its source is set, so a push report made before setPushInfo
     * carries only pushid. pushprotocol needs both the config's mode and the pusher's URL.
     */
    private HashMap<String, String> buildPushInfo() {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("pushid",this.sessionId);
        if (this.pushConfig != null) {
            AlivcLivePushConfig config = this.pushConfig;
            infoMap.put("videoonly", String.valueOf(config.isVideoOnly()));
            infoMap.put("audioonly", String.valueOf(config.isAudioOnly()));
            infoMap.put("extern", String.valueOf(config.isExternMainStream()));
            infoMap.put("extra", config.getExtraInfo());
            infoMap.put("liveMode", config.getLivePushMode().getName());
        }
        if (this.pusher != null) {
            infoMap.put("pushurl", this.pusher.getPushUrl());
            infoMap.put("isPush", String.valueOf(this.pusher.isPushing()));
            infoMap.put("traceid", this.pusher.getLiveTraceId());
        }
        if (this.pusher != null && this.pushConfig != null) {
            String protocol = CommonInfoBuilder.getPushProtocol(this.pushConfig.getLivePushMode(), this.pusher.getPushUrl());
            infoMap.put("pushprotocol", protocol);
        }
        return infoMap;
    }

    /**
     * A second call does nothing, since the sender is nulled after release. The reporter thread
     * ends once the reports already posted are sent.
     */
    public void release() {
        if (this.statSender != null) {
            this.statSender.release();
            this.statSender = null;
        }
        handlerThread.quitSafely();
    }
    /**
     * Both values are read on each later report to build the push fields; passing null drops that
     * group from reports.
     */
    public synchronized void setPushInfo(LivePusherApi pusher, AlivcLivePushConfig config) {
        this.pusher = pusher;
        this.pushConfig = config;
    }

    public synchronized void setPlayInfo(AlivcLivePlayer player, AlivcLivePlayConfig config) {
        this.player = player;
        this.playConfig = config;
    }

    /**
     * The monitor level comes from the push config and is ALL when no push config is set. NONE
     * drops the event before any map is built.
     */
    public void report(AlivcLivePushConstants.LogTopic topic, String value, Map<String, String> extraInfo) {
        AlivcLivePushMonitorLevel level = pushConfig != null ? pushConfig.getMonitorLevel() : AlivcLivePushMonitorLevel.ALL;
        if (level == AlivcLivePushMonitorLevel.NONE) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("value", value);
        params.put("topic", topic.getName());

        params.putAll(this.commonInfo);
        // 同名的提供传入数据默认会覆盖
        if (extraInfo != null && !extraInfo.isEmpty()) {
            params.putAll(extraInfo);
        }

        // Network and scene fields are put after the caller's extras, so they win over an extra
        // with the same key.
        Map<String, String> networkInfo = CommonInfoBuilder.buildNetworkInfo(context);
        if (!networkInfo.isEmpty()) {
            params.putAll(networkInfo);
        }

        // sceneMap stays null only if no scene was given. Both builders always add the session id,
        // so the empty check never skips a set scene.
        HashMap<String, String> sceneMap = null;
        if (scene == ReportScene.SCENE_PUSH) {
            sceneMap = buildPushInfo();
        } else if (scene == ReportScene.SCENE_PULL){
            sceneMap = buildPullInfo();
        }

        if (sceneMap != null && !sceneMap.isEmpty()) {
            params.putAll(sceneMap);
        }

        this.dispatch(params);
    }


    /**
     * Drops the event only when both the configured level and the message level are CUT; any other
     * pair goes on to report, which still applies its own NONE check. For example, config CUT with
     * message ALL is reported.
     */
    public void reportWithLevel(AlivcLivePushConstants.LogTopic topic, String value,
        Map<String, String> extraInfo, AlivcLivePushMonitorLevel msgLevel) {
        // Check if we need to report the event by monitor level
        AlivcLivePushMonitorLevel monitorLevel = pushConfig != null ? pushConfig.getMonitorLevel() : AlivcLivePushMonitorLevel.ALL;
        if (monitorLevel != AlivcLivePushMonitorLevel.CUT || msgLevel != AlivcLivePushMonitorLevel.CUT) {
            report(topic, value, extraInfo);
        }
    }


    /**
     * Reports built after this call carry the new id under pushid or pullid.
     */
    public void renewSessionId() {
        this.sessionId = UUID.randomUUID().toString();
    }
}
