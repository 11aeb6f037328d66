/*
 * Wraps the platform default thread factory so each thread it makes is named with a fixed prefix
 * and a number starting at 1.
 */
package app.billing.result;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        AtomicInteger counter = threadCounter;
        Thread thread = defaultFactory.newThread(r);
        // getAndIncrement keeps numbers unique even when threads are created concurrently.
        thread.setName("PlayBillingLibrary-" + counter.getAndIncrement());
        return thread;
    }
}
