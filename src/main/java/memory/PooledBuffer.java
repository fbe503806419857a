package memory;

/**
 * The encoded bytes of one image. Once closed the bytes are dropped, so a use after the last
 * reference was released fails instead of reading freed data.
 */
public final class PooledBuffer {
    private byte[] bytes;

    public PooledBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public synchronized byte[] bytes() {
        if (bytes == null) {
            throw new IllegalStateException("buffer already released");
        }
        return bytes;
    }

    public synchronized boolean isClosed() {
        return bytes == null;
    }

    public synchronized void close() {
        bytes = null;
    }
}
