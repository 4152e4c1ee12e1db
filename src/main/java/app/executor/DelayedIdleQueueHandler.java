/*
 * Runs a DelayedIdleRunnable's task once the message queue goes idle.
 */
package app.executor;

import android.os.MessageQueue;

public final class DelayedIdleQueueHandler implements MessageQueue.IdleHandler {

    public final DelayedIdleRunnable delayedIdleRunnable;

    public DelayedIdleQueueHandler(DelayedIdleRunnable delayedIdleRunnable) {
        this.delayedIdleRunnable = delayedIdleRunnable;
    }

    @Override
    public final boolean queueIdle() {
        delayedIdleRunnable.task.run();
        // Returning false makes the queue drop this handler, so the task runs only once.
        return false;
    }

}
