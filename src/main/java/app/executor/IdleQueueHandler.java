/*
 * Idle handler for IdleRunnable that runs the wrapped task when the queue is idle; returning false
 * unregisters it after that single run.
 */
package app.executor;

import android.os.MessageQueue;

public final class IdleQueueHandler implements MessageQueue.IdleHandler {

    public final IdleRunnable idleRunnable;

    public IdleQueueHandler(IdleRunnable idleRunnable) {
        this.idleRunnable = idleRunnable;
    }

    @Override
    public final boolean queueIdle() {
        idleRunnable.task.run();
        return false;
    }
}
