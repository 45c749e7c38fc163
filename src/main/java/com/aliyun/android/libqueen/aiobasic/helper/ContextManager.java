package com.aliyun.android.libqueen.aiobasic.helper;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Keeps the application context for the native engine's asset and file access.
 */
@Keep
public class ContextManager {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
