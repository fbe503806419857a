package wrappers;

import app.tasks.RunnableDispatcher;
import executors.Completer;
import results.ResultWrapper;

import java.util.concurrent.Callable;

/** Runs a call on an executor and settles the completer with its outcome (the dispatcher's job). */
public final class CallableTask implements Runnable {
    public final Callable callable;
    public final int kind;
    public final Completer completer;

    public CallableTask(Callable callable, int kind, Completer completer) {
        this.callable = callable;
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public void run() {
        new RunnableDispatcher(callable, kind, new ResultWrapper(completer)).run();
    }
}
