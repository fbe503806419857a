package executors;

import android.os.StrictMode;

import app.tasks.RunnableDispatcher;

import java.util.concurrent.ThreadFactory;

/** Makes threads that set a priority and, if given, a StrictMode policy before running. */
public final class ThreadPolicyRunner implements ThreadFactory {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public ThreadPolicyRunner(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(new RunnableDispatcher(this, 17, runnable));
    }
}
