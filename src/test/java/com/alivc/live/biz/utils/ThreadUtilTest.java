/*
 * Checks how ThreadUtil hands work to the main thread under Robolectric, where the test itself
 * runs on the main looper's thread. runOnMainThread runs its task at once there. Calls from
 * another thread, and calls through postToMainThread, wait in the looper's queue until it is
 * idled.
 */
package com.alivc.live.biz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {
    @Test
    public void runOnMainThreadRunsAtOnceOnMainAndPostsFromAWorker() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ThreadUtil.runOnMainThread(runs::incrementAndGet);
        assertEquals(1, runs.get());

        Thread worker = new Thread(() -> {
            assertFalse(ThreadUtil.isMainThread());
            ThreadUtil.runOnMainThread(runs::incrementAndGet);
        });
        worker.start();
        worker.join();
        // The worker's call was only posted, so the count stays at 1 until the main looper is
        // idled.
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs.get());
    }

    @Test
    public void postToMainThreadRunsLaterAndIgnoresNull() {
        AtomicInteger runs = new AtomicInteger();
        // Pausing keeps posted work queued, so the count stays at 0 until idle runs it. The null
        // tasks add nothing to the count.
        shadowOf(Looper.getMainLooper()).pause();
        ThreadUtil.postToMainThread(runs::incrementAndGet);
        ThreadUtil.postToMainThread(null);
        ThreadUtil.runOnMainThread(null);
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
        assertTrue(ThreadUtil.isMainThread());
    }
}
