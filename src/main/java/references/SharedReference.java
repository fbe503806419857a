package references;

import java.util.concurrent.atomic.AtomicInteger;

import memory.PooledBuffer;

/**
 * One hold on a reference-counted buffer. Every copy shares the count; each hold is closed once,
 * and the buffer is closed when the last hold goes.
 */
public final class SharedReference {
    private final PooledBuffer value;
    private final AtomicInteger holds;
    private boolean closed;

    private SharedReference(PooledBuffer value, AtomicInteger holds) {
        this.value = value;
        this.holds = holds;
    }

    public static SharedReference of(PooledBuffer value) {
        return new SharedReference(value, new AtomicInteger(1));
    }

    /** A new hold on the same buffer; the caller must close it. */
    public synchronized SharedReference copy() {
        if (closed) {
            throw new IllegalStateException("reference already closed");
        }
        holds.incrementAndGet();
        return new SharedReference(value, holds);
    }

    public synchronized PooledBuffer get() {
        if (closed) {
            throw new IllegalStateException("reference already closed");
        }
        return value;
    }

    public void close() {
        synchronized (this) {
            // A second close of the same hold must not take away another holder's count.
            if (closed) {
                return;
            }
            closed = true;
        }
        if (holds.decrementAndGet() == 0) {
            value.close();
        }
    }
}
