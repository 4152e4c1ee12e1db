/*
 * Names each created thread "shortTask #n", counting from 1; the atomic counter keeps numbers
 * unique even when threads are requested from several threads at once.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShortTaskThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "shortTask #" + threadNumber.getAndIncrement());
    }
}
