package com.alivc.live.biz.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listener of one kind and hands events to it on the caller's thread (DEFAULT), the main
 * thread (MAIN) or a worker thread (SUB).
 */
public class CallbackDispatcher<T> {
    public enum DispatchMode {
        DEFAULT,
        MAIN,
        SUB
    }

    public interface ListenerAction<T> {
        void accept(T listener);
    }

    public interface ResultCallback<T, R> {
        R map(T listener);
    }

    private static Handler sSubHandler;

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();
    private volatile DispatchMode threadMode = DispatchMode.DEFAULT;

    /** Replaces the listener; null leaves none. */
    public void setCallback(T listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setThreadMode(DispatchMode mode) {
        threadMode = mode == null ? DispatchMode.DEFAULT : mode;
    }

    public void clear() {
        listeners.clear();
    }

    public void notifyCallbacks(ListenerAction<T> action) {
        notifyCallbacks(action, threadMode);
    }

    public void notifyCallbacks(final ListenerAction<T> action, DispatchMode mode) {
        if (action == null) {
            return;
        }
        for (final T listener : listeners) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    action.accept(listener);
                }
            };
            if (mode == DispatchMode.MAIN) {
                ThreadUtil.runOnMainThread(task);
            } else if (mode == DispatchMode.SUB) {
                subHandler().post(task);
            } else {
                task.run();
            }
        }
    }

    /** Asks the listeners on the caller's thread; the last non-null answer wins, else defaultValue. */
    public <R> R mapCallbacks(ResultCallback<T, R> callback, R defaultValue) {
        R result = defaultValue;
        for (T listener : listeners) {
            R value = callback.map(listener);
            if (value != null) {
                result = value;
            }
        }
        return result;
    }

    private static synchronized Handler subHandler() {
        if (sSubHandler == null) {
            HandlerThread thread = new HandlerThread("CallbackDispatcher");
            thread.start();
            Looper looper = thread.getLooper();
            sSubHandler = new Handler(looper);
        }
        return sSubHandler;
    }
}
