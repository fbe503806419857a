/*
 * A ThreadPoolExecutor usable in try-with-resources: close() shuts the pool down and blocks until
 * every task has finished, unless the pool is already terminated.
 */
package analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AwaitingThreadPool extends ThreadPoolExecutor implements AutoCloseable {
    @Override // java.util.concurrent.ExecutorService, java.lang.AutoCloseable
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        // Waits in day-long slices and loops until termination is confirmed, so
                        // close() does not return while tasks still run.
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // The first interrupt escalates to shutdownNow, which interrupts the
                        // running workers; later interrupts are absorbed and the wait goes on.
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Restore the interrupt status that was swallowed while waiting
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public AwaitingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue blockingQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue);
    }
}
