/*
 * Moves work onto the Android main thread through one Handler bound to the main Looper.
 * runOnMainThread runs the task inline when the caller is already on that thread and posts it
 * otherwise, so the task is finished on return only in the inline case. Both entry points ignore a
 * null task.
 */
package com.alivc.live.biz.utils;

import android.os.Handler;
import android.os.Looper;

import annotation.ReflectionInvoker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the core size to between 2 and 4 threads: 8 CPUs give max(2, min(7, 4)) = 4, and 2
     * CPUs give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names threads with a counter that starts at 1 and is shared by every thread this
            // factory creates.
            return new Thread(r, "LivePush ThreadUtil #" + threadCount.getAndIncrement());
        }
    };

    // The pool is built here but never kept.
    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS,
                WORK_QUEUE, THREAD_FACTORY);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static void postToMainThread(@ReflectionInvoker Runnable runnable) {
        if (runnable == null) {
            return;
        }
        MAIN_HANDLER.post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(@ReflectionInvoker Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
