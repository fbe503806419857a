package imagecache;

import java.util.HashMap;
import java.util.Map;

import cachekey.CacheKey;
import image.ImageData;

/**
 * Images that are on their way to the disk cache. Each waits here, under its own hold, from put()
 * until its write finishes, so a read in between is served from memory.
 */
public final class StagingArea {
    private final Map<CacheKey, ImageData> staged = new HashMap<>();

    public synchronized void put(CacheKey key, ImageData image) {
        ImageData previous = staged.put(key, new ImageData(image.reference));
        if (previous != null) {
            previous.close();
        }
    }

    /** A new hold on the staged image, which the caller must close, or null. */
    public synchronized ImageData get(CacheKey key) {
        ImageData image = staged.get(key);
        return image == null ? null : new ImageData(image.reference);
    }

    /**
     * Drops the entry only while it still holds this image's buffer: a newer image staged for the
     * key during the write stays until its own write ends.
     */
    public synchronized void remove(CacheKey key, ImageData image) {
        ImageData current = staged.get(key);
        if (current != null && current.reference.get() == image.reference.get()) {
            staged.remove(key);
            current.close();
        }
    }
}
