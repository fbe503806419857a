package tasks;

import listeners.ClichesListener;

import java.util.function.Consumer;

/** Reports a task that failed or was cancelled to the clichés listener; success needs nothing. */
public final class TaskListener implements Consumer<Task> {
    public final ClichesListener listener;
    public final int kind;

    public TaskListener(ClichesListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    public void onComplete(Task task) {
        if (task.cancelled) {
            listener.cancel();
            return;
        }
        Exception exception = task.exception();
        if (exception != null) {
            listener.fail(exception);
        }
    }

    @Override
    public void accept(Task task) {
        onComplete(task);
    }
}
