/*
 * Rejection policy that drops a task the pool cannot accept, logs it, and cancels it if it is an
 * unfinished FutureTask.
 */
package app.executor;

import com.cylerex.common.LogUtil;

import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRejectHandler extends ThreadPoolExecutor.DiscardPolicy {
    public final TaskExecutor executor;

    public TaskRejectHandler(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        super.rejectedExecution(r, e);
        LogUtil.e(executor.name, "rejectedExecution: Task "
                + r.toString()
                + " rejected from "
                + e.toString());
        if (r instanceof FutureTask) {
            try {
                FutureTask<?> task = (FutureTask<?>) r;
                if (task.isCancelled() || task.isDone()) {
                    return;
                }
                // Tasks from submit() arrive wrapped in a FutureTask. Cancelling it makes waiting
                // get() calls end with CancellationException instead of blocking on a task that
                // will never run.
                task.cancel(false);
            } catch (Throwable t) {
                LogUtil.e(executor.name, "rejectedExecution: futureTask err " + t);
            }
        }
    }
}
