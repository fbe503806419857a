package tasks;

/**
 * The producer's side of a Task: the work that owns it completes it, and waiters listen on
 * {@link #task}.
 */
public final class CompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result);
    }
}
