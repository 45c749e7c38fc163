/*
 * Routes log calls to the native AlivcLog backend once NativeLoader reports the library loaded,
 * and to android.util.Log until then. Before loading, debug, info, warn and error messages are
 * also appended to cachedLog, and the log directory is parked in pendingLogDirPath. Upload, level
 * and app-id calls are dropped with only a logcat note. All methods are static synchronized, so
 * they share one class-wide lock with the cached buffer and pending fields.
 */
package com.alivc.rtc.logging;

import android.util.Log;

import com.alivc.rtc.loader.NativeLoader;

import org.webrtc.utils.AlivcLog;

/**
 * 日志处理类
 */
public class AlivcLogger {

    /**
     * Set on each setLogDirPath call made before loading, so only the latest path survives.
     */
    public static String pendingLogDirPath = "";

    public static int logLevel = 3;

    public static boolean uploadEnabled = true;

    /**
     * Each pre-load message is stored without its tag and followed by a newline; info("A","x")
     * then warn("B","y") leaves "x\ny\n".
     */
    public static StringBuffer cachedLog = new StringBuffer();

    /**
     * Returns 0 while waiting for the library, otherwise whatever AlivcLog.setLogDirPath returns.
     */
    public synchronized static int setLogDirPath(String dirPath){
        if(!NativeLoader.loaded){
            pendingLogDirPath = dirPath;
            Log.i("AlivcLog", "setLogDirPath,waiting LoadLibrary");
            return 0;
        }

        return  AlivcLog.setLogDirPath(dirPath);
    }

    public synchronized static void uploadLog(){
        if(!NativeLoader.loaded){            Log.i("AlivcLog", "uploadLog,waiting LoadLibrary");
            return;
        }
        AlivcLog.uploadLog();
    }

    public synchronized static void changeLogLevel(int level){
        if(!NativeLoader.loaded){            Log.i("AlivcLog", "changeLogLevel,waiting LoadLibrary");
            return;
        }
        AlivcLog.changeLogLevel(level);
    }

    public synchronized static void debug(String tag, String message){

        if(!NativeLoader.loaded){
            Log.d(tag,message);
            cachedLog.append(message);
            cachedLog.append("\n");
            return;
        }
        AlivcLog.d(tag,message);

    }

    /**
     * uploadEnabled is recorded even before loading, unlike the app id and log level, which are
     * dropped in that state.
     */
    public synchronized static void enableUpload(boolean enable){
        uploadEnabled = enable;
        if(!NativeLoader.loaded){
            Log.i("AlivcLog", "uploadLog,waiting LoadLibrary");
            return;
        }
        AlivcLog.enableUpload(enable);
    }

    public synchronized static void setUploadAppID(String appId){
        if(!NativeLoader.loaded){
            Log.i("AlivcLog", "setUploadAppID,waiting LoadLibrary");
            return;
        }
        AlivcLog.setUploadAppID(appId);
    }

    public synchronized  static void error(String tag,String message){

        if(!NativeLoader.loaded){
           Log.e(tag,message);
           cachedLog.append(message);
           cachedLog.append("\n");
           return;
        }
        AlivcLog.e(tag,message);
    }

    public synchronized static void info(String tag,String message){
        if(!NativeLoader.loaded){
            Log.i(tag,message);
            cachedLog.append(message);
            cachedLog.append("\n");
            return;
        }
        AlivcLog.i(tag,message);
    }

    public synchronized static void warn(String tag,String message){
        if(!NativeLoader.loaded){
            Log.w(tag,message);
            cachedLog.append(message);
            cachedLog.append("\n");
            return;
        }
        AlivcLog.w(tag,message);
    }
}
