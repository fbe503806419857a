/*
 * Tests BufferedImageCache's staging area, disk write and read together with the reference count
 * on a PooledBuffer. TaskCallable reads the staged image first and the disk copy once it is
 * written. TaskRunnable writes, and the staging entry is gone afterwards even when the write
 * fails. The buffer counts as freed only once every ImageData over it has been closed.
 */
package imagecache;

import static org.junit.Assert.*;

import cachekey.SimpleCacheKey;
import image.ImageData;
import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import memory.PooledBuffer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import references.SharedReference;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    final SimpleCacheKey key = new SimpleCacheKey("https://x/a.png?w=1");
    final byte[] bytes = {1, 2, 3, 4};

    ImageData staged(BufferedImageCache cache, PooledBuffer buf) {
        SharedReference ref = SharedReference.of(buf);
        ImageData img = new ImageData(ref);
        // Closing the creator's hold leaves the ImageData's as the one keeping buf open, so the
        // closes below decide when it is freed.
        ref.close();
        cache.stagingArea.put(key, img);
        return img;
    }

    Object read(BufferedImageCache cache, boolean cancelled) throws Exception {
        // A fresh key built from the same string, so lookup must go by key value, not identity.
        return new TaskCallable(new AtomicBoolean(cancelled), cache, new SimpleCacheKey(key.keyString), 0).call();
    }

    @Test
    public void readFindsStagedImageThenDiskCopyAfterWrite() throws Exception {
        BufferedImageCache cache = new BufferedImageCache(tmp.newFolder("c"));
        PooledBuffer buf = new PooledBuffer(bytes);
        ImageData img = staged(cache, buf);
        ImageData fromStaging = (ImageData) read(cache, false);
        assertSame(buf, fromStaging.reference.get());
        assertNull(cache.readFromDisk(key));
        // Otherwise the read's own hold would keep buf open and the isClosed check below would
        // fail.
        fromStaging.close();

        new TaskRunnable(cache, key, new ImageData(img.reference), 0).run();
        img.close();
        // Staging and the write task gave back their holds: the buffer is freed.
        assertTrue(buf.isClosed());
        assertNull(cache.stagingArea.get(key));

        ImageData fromDisk = (ImageData) read(cache, false);
        assertNotSame(buf, fromDisk.reference.get());
        assertArrayEquals(bytes, fromDisk.reference.get().bytes());
        assertNull(read(new BufferedImageCache(tmp.newFolder("empty")), false));
    }

    @Test
    public void failedWriteStillLeavesStagingAndReleases() throws Exception {
        // A plain file as the cache folder makes the write throw a RuntimeException.
        File notAFolder = tmp.newFile("file");
        BufferedImageCache cache = new BufferedImageCache(notAFolder);
        PooledBuffer buf = new PooledBuffer(bytes);
        ImageData img = staged(cache, buf);
        try {
            new TaskRunnable(cache, key, new ImageData(img.reference), 0).run();
            fail();
        } catch (RuntimeException expected) {
        }
        img.close();
        assertNull(cache.stagingArea.get(key));
        assertTrue(buf.isClosed());
    }

    @Test
    public void cancelledOrInterruptedReadReturnsNothingAndLeaksNoHold() throws Exception {
        BufferedImageCache cache = new BufferedImageCache(tmp.newFolder("c"));
        PooledBuffer buf = new PooledBuffer(bytes);
        ImageData img = staged(cache, buf);
        try {
            read(cache, true);
            fail();
        } catch (CancellationException expected) {
        }
        // With the thread already interrupted, the read throws InterruptedException and clears the
        // flag, as asserted below.
        Thread.currentThread().interrupt();
        try {
            read(cache, false);
            fail();
        } catch (InterruptedException expected) {
        }
        assertFalse(Thread.currentThread().isInterrupted());
        // The two-argument remove drops the entry only while it still maps to img.
        cache.stagingArea.remove(key, img);
        img.close();
        assertTrue(buf.isClosed());
    }
}
