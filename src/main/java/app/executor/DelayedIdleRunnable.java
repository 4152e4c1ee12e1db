/*
 * When run on a looper thread, registers the wrapped task to execute at that queue's next idle
 * point.
 */
package app.executor;

import android.os.Looper;

public final class DelayedIdleRunnable implements Runnable {

    public final Runnable task;

    public DelayedIdleRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        Looper.myQueue().addIdleHandler(new DelayedIdleQueueHandler(this));
    }
}
