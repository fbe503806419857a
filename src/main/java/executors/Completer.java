package executors;

import futures.SettableResult;

import java.util.concurrent.CompletableFuture;

/** The future a submitted call settles; callers wait on it as on any future. */
public final class Completer extends CompletableFuture<Object> implements SettableResult {
    @Override
    public boolean fail(Exception exception) {
        return completeExceptionally(exception);
    }
}
