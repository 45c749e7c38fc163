package com.aliyun.android.libqueen.aio;

import androidx.annotation.Keep;

/**
 * Engine settings; the native init reads these fields by name.
 */
@Keep
public class QueenConfig {

    /** Native EGL context to share; 0 when none. */
    public long shareGlContext = 0L;
    /** Whether shareGlContext is set. */
    public boolean withContext = false;
    /** Directory for the engine's cache; the app cache directory when left null. */
    public String cachePath = null;
}
