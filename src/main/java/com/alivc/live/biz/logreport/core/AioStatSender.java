package com.alivc.live.biz.logreport.core;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

import org.webrtc.utils.AlivcLog;

/**
 * Chooses the sinks of LiveEventReporter. This build has no AIO statistics channel, so the stat
 * switch is off and the SLS HTTP upload (LogSender) is the only sink. Both switches are constants:
 * LiveEventReporter reads them at construction and again on every report.
 */
class AioStatSender {
    private static final boolean STAT_ENABLED = false;
    private static final boolean SLS_ENABLED = true;

    private Context context;

    static boolean isStatEnabled() {
        return STAT_ENABLED;
    }

    static boolean isSlsEnabled() {
        return SLS_ENABLED;
    }

    void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Submits one record and returns its id, which the reporter sends on as stat_log_id.
     */
    String send(Map<String, String> params) {
        String id = UUID.randomUUID().toString();
        AlivcLog.d("AioStatSender", "stat " + id + " " + params);
        return id;
    }

    void release() {
        context = null;
    }
}
