/*
 * Thread factory that names threads from a shared counter, giving name[0], name[1] and so on, and
 * wraps each runnable in a PriorityRunnable.
 */
package concurrency;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger();
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NumberedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // getAndIncrement is atomic, so concurrent calls get distinct numbers until the counter
        // passes 2147483647 and wraps to negative values.
        thread.setName(this.name + "[" + threadCounter.getAndIncrement() + "]");
        return thread;
    }
}
