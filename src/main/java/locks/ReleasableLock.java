package locks;

import java.util.concurrent.Semaphore;

/** A permit taken before work is handed to another thread, given back by whoever runs it. */
public final class ReleasableLock {
    public final Semaphore permits;

    public ReleasableLock(Semaphore permits) {
        this.permits = permits;
    }

    public void release() {
        permits.release();
    }
}
