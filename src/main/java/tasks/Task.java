package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The outcome of background work: completed once, with a result, an exception or a cancel.
 * Listeners added before completion run when it completes; state is read under {@link #lock}.
 */
public final class Task {
    public final Object lock = new Object();
    public final List<Consumer<Task>> listeners = new ArrayList<>();
    public boolean completed;
    public boolean cancelled;
    public Object result;
    private Exception error;

    public Exception exception() {
        synchronized (lock) {
            return error;
        }
    }

    public void complete(Object value) {
        finish(value, null, false);
    }

    public void fail(Exception exception) {
        finish(null, exception, false);
    }

    public void cancel() {
        finish(null, null, true);
    }

    private void finish(Object value, Exception exception, boolean cancel) {
        List<Consumer<Task>> toNotify;
        synchronized (lock) {
            if (completed) {
                throw new IllegalStateException("Cannot complete a task that is already complete");
            }
            completed = true;
            result = value;
            error = exception;
            cancelled = cancel;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Outside the lock, so a listener may read or chain on this task.
        for (Consumer<Task> listener : toNotify) {
            listener.accept(this);
        }
    }

    /**
     * Runs the continuation on the executor once this task completes, whatever its outcome; the
     * returned task completes with what the continuation returns, or fails with what it throws.
     */
    public Task continueWith(Function<Task, ?> continuation, Executor executor) {
        Task next = new Task();
        Consumer<Task> step = done -> executor.execute(() -> {
            try {
                next.complete(continuation.apply(done));
            } catch (Exception e) {
                next.fail(e);
            }
        });
        boolean done;
        synchronized (lock) {
            done = completed;
            if (!done) {
                listeners.add(step);
            }
        }
        if (done) {
            step.accept(this);
        }
        return next;
    }
}
