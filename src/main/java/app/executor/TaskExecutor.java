/*
 * ThreadPoolExecutor subclass that backs ThreadUtil's short and long task pools. It adds a label
 * for logging and installs TaskRejectHandler, so tasks the pool cannot take are discarded and
 * logged rather than throwing. Each override here delegates to ThreadPoolExecutor unchanged.
 */
package app.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread pool executor
 */
public final class TaskExecutor extends ThreadPoolExecutor {
    public static int rejectedState;
    public final String name;

    public TaskExecutor(boolean longTask, int corePoolSize, int maxPoolSize,
                        TimeUnit timeUnit, LinkedBlockingQueue<Runnable> blockingQueue,
                        ThreadFactory factory) {
        // Non-core threads idle for 60 timeUnit units are stopped. With a bounded queue, new work
        // goes first to core threads, then to the queue, then to extra threads up to maxPoolSize,
        // and only then to the reject handler.
        super(corePoolSize, maxPoolSize, 60, timeUnit, blockingQueue, factory);
        // Label that TaskRejectHandler uses as the log tag.
        name = longTask ? "LongTaskExecutor" : "ShortTaskExecutor";
        // The handler keeps this executor so it can read the name when logging rejections.
        setRejectedExecutionHandler(new TaskRejectHandler(this));
    }

    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
    }

    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    public final void shutdown() {
        super.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return super.shutdownNow();
    }

    @Override
    public final void terminated() {
        super.terminated();
    }

    @Override
    public final boolean remove(Runnable task) {
        return super.remove(task);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return super.newTaskFor(callable);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Runnable task, T value) {
        return super.newTaskFor(task, value);
    }

    @Override
    public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return super.invokeAll(tasks);
    }

    @Override
    public final void execute(Runnable r) {
        super.execute(r);
    }

}
