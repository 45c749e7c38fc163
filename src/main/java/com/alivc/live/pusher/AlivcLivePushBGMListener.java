/*
 * Background music callbacks: state changes, progress against duration, completion, and
 * download-timeout or open failures.
 */
package com.alivc.live.pusher;

/**
 * 背景音乐回调
 */
public interface AlivcLivePushBGMListener {
    void onStarted();

    void onStopped();

    void onPaused();

    void onResumed();

    void onProgress(long progress, long duration);

    void onCompleted();

    void onDownloadTimeout();

    void onOpenFailed();
}
