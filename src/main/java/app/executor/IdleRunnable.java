/*
 * When run on a looper thread, schedules the wrapped task to run once at that thread's next idle
 * moment.
 */
package app.executor;

import android.os.Looper;

public final class IdleRunnable implements Runnable {
    public final Runnable task;

    public IdleRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        Looper.myQueue().addIdleHandler(new IdleQueueHandler(this));
    }
}
