/*
 * Static entry point for running work on the main thread, on two lazily created TaskExecutor pools
 * for short and long tasks, or on one shared HandlerThread for delayed background tasks. The
 * pools, the HandlerThread and its Handler are created on first use inside synchronized methods,
 * so concurrent first calls get the same instance. The idle helpers post an IdleRunnable or
 * DelayedIdleRunnable to the main Looper, so the task waits for the main queue to go idle.
 */
package com.cylerex.common;

import app.executor.DelayedIdleRunnable;
import app.executor.IdleRunnable;
import app.executor.LongTaskThreadFactory;
import app.executor.ShortTaskThreadFactory;
import app.executor.TaskExecutor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static final int CPU_COUNT;
    private static final int CORE_POOL_SIZE;
    private static final int MAXIMUM_POOL_SIZE;
    /**
     * Capacity of each pool's queue. Once the queue is full and the pool is at its maximum thread
     * count, further tasks go to TaskRejectHandler.
     */
    public static final int MAXIMUM_BLOCK_QUEUE_SIZE = 128;
    private static final Looper sMainLooper;
    private static final Handler sHandler;
    private static Handler sWorkThreadHandler;
    private static HandlerThread sSingletonHandlerThread;
    private static ThreadPoolExecutor sLongTaskPool;
    private static ThreadPoolExecutor sShortTaskPool;
    private static final ThreadFactory sShortTaskThreadFactory;
    private static final ThreadFactory sLongTaskThreadFactory;

    public static synchronized ThreadPoolExecutor obtainShortTaskExecutor() {
        if (sShortTaskPool == null) {
            sShortTaskPool = new TaskExecutor(
                    false,
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(MAXIMUM_BLOCK_QUEUE_SIZE),
                    sShortTaskThreadFactory
            );
        }
        return sShortTaskPool;
    }

    public static synchronized ThreadPoolExecutor obtainLongTaskExecutor() {
        if (sLongTaskPool == null) {
            sLongTaskPool = new TaskExecutor(
                    true,
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(MAXIMUM_BLOCK_QUEUE_SIZE),
                    sLongTaskThreadFactory
            );
        }
        return sLongTaskPool;
    }

    private static synchronized HandlerThread getSingletonHandlerThread() {
        if (sSingletonHandlerThread == null) {
            sSingletonHandlerThread = new HandlerThread("GlobalSingletonHandlerThread");
            sSingletonHandlerThread.start();
        }
        return sSingletonHandlerThread;
    }

    private static synchronized Handler getWorkThreadHandler() {
        if (sWorkThreadHandler == null) {
            // getLooper waits until the started thread has created its Looper, so the Handler is
            // bound to that thread.
            sWorkThreadHandler = new Handler(getSingletonHandlerThread().getLooper());
        }
        return sWorkThreadHandler;
    }

    private static boolean hasSingletonHandlerThread() {
        synchronized (ThreadUtil.class) {
            return sSingletonHandlerThread != null;
        }
    }

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Result is between 2 and 4: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1,
        // raised to 2.
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        // For example, 8 CPUs allow up to 17 threads per pool.
        MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
        sMainLooper = Looper.getMainLooper();
        sHandler = new Handler(sMainLooper);
        sShortTaskThreadFactory = new ShortTaskThreadFactory();
        sLongTaskThreadFactory = new LongTaskThreadFactory();
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously before this returns; elsewhere it is
        // queued.
        if (Thread.currentThread() == sMainLooper.getThread()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runShortTaskOnBackground(Runnable runnable) {
        // Any exception from execute, for example on a null task, is swallowed. Overflow is
        // discarded by the reject handler without throwing.
        try {
            obtainShortTaskExecutor().execute(runnable);
        } catch (Throwable ignored) {
        }
    }

    public static void runShortTaskOnBackgroundDelay(Runnable runnable, long delayTime) {
        if (delayTime <= 0) {
            runShortTaskOnBackground(runnable);
        } else {
            // Delayed tasks run on the single shared HandlerThread, not in the short-task pool, so
            // they execute one after another.
            getWorkThreadHandler().postDelayed(runnable, delayTime);
        }
    }

    public static void runLongTaskOnBackground(Runnable runnable) {
        obtainLongTaskExecutor().execute(runnable);
    }

    public static void removeDelayTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Checked first so that removing a task never starts the HandlerThread. Only tasks posted
        // with a positive delay can be removed here.
        if (hasSingletonHandlerThread()) {
            getWorkThreadHandler().removeCallbacks(runnable);
        }
    }

    private static void removeRunnable(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    private static void removeBackLong(Runnable runnable) {
        try {
            // Only a task still waiting in the queue is removed. Calling this creates the pool if
            // it does not exist yet.
            obtainLongTaskExecutor().remove(runnable);
        } catch (Throwable ignored) {
        }
    }

    private static void removeBackShort(Runnable runnable) {
        try {
            obtainShortTaskExecutor().remove(runnable);
        } catch (Throwable ignored) {
        }
    }

    private static void addIdleRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The wrapper registers the idle handler from the main thread, so the task runs when the
        // main queue next has nothing to do.
        runOnMainThread(new IdleRunnable(runnable));
    }

    private static void addIdleRunnable(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // The delay applies before registration; after it, the task still waits for the main queue
        // to go idle.
        runOnMainThread(new DelayedIdleRunnable(runnable), delayMillis);
    }
}
