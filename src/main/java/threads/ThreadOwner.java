package threads;

import app.tasks.RunnableDispatcher;

import java.util.concurrent.ThreadFactory;

/** Makes the threads that run its work at background priority. */
public final class ThreadOwner implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(new RunnableDispatcher(this, 2, runnable));
    }
}
