package executors;

import java.util.concurrent.ExecutorService;

/** Hands submitted calls to the executor service that runs them. */
public final class DelegatingExecutor {
    public final ExecutorService delegate;

    public DelegatingExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }
}
