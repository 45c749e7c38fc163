package com.alivc.live.biz.manager;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcLivePushLogLevel;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps one configuration observer per live mode. */
public class ConfigManager {
    public static class ConfigurationUpdate {
        public String logDir;
        public AlivcLivePushLogLevel logLevel;
    }

    public interface ConfigurationUpdateListener {
        void onConfigurationCleared(ConfigurationUpdate update);

        void onLogLevelChanged(ConfigurationUpdate update);

        void onLogDirChanged(ConfigurationUpdate update);
    }

    private static final ConcurrentHashMap<AlivcLiveMode, ConfigurationUpdateListener> sObservers = new ConcurrentHashMap<>();

    /** A null observer removes the one kept for the mode. */
    public static void setObserver(AlivcLiveMode mode, ConfigurationUpdateListener observer) {
        if (mode == null) {
            return;
        }
        if (observer == null) {
            sObservers.remove(mode);
        } else {
            sObservers.put(mode, observer);
        }
    }
}
