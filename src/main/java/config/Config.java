package config;

import android.content.Context;
import android.content.SharedPreferences;

/** The settings the report needs: where it is sent. */
public final class Config {
    public static final String PREFS_NAME = "config";
    public static final String KEY_REPORT_ENDPOINT = "report_endpoint";

    private static final Config INSTANCE = new Config();

    private String reportEndpoint;

    private Config() {
    }

    public static Config getInstance() {
        return INSTANCE;
    }

    /** Loads the settings from the "config" preferences; calling it again reloads them. */
    public synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        reportEndpoint = prefs.getString(KEY_REPORT_ENDPOINT, null);
    }

    public synchronized String getReportEndpoint() {
        return reportEndpoint;
    }
}
