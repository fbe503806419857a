package imagecache;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cachekey.CacheKey;
import image.ImageData;
import memory.PooledBuffer;

/**
 * An image disk cache in one folder, one file per key. Images being written wait in the staging
 * area.
 */
public final class BufferedImageCache {
    public final StagingArea stagingArea = new StagingArea();
    public final File folder;

    public BufferedImageCache(File folder) {
        this.folder = folder;
    }

    /** The cached bytes, or null when the key has no file. */
    public PooledBuffer readFromDisk(CacheKey key) throws IOException {
        File file = fileFor(key);
        return file.exists() ? new PooledBuffer(Files.readAllBytes(file.toPath())) : null;
    }

    public void writeToDisk(CacheKey key, ImageData image) {
        try {
            folder.mkdirs();
            // Written aside and moved in, so a reader never sees half a file.
            Path partial = Files.createTempFile(folder.toPath(), "write", ".tmp");
            Files.write(partial, image.reference.get().bytes());
            Files.move(partial, fileFor(key).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Keys may hold any text (URLs), so the file is named by the key's SHA-1.
    private File fileFor(CacheKey key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.keyString.getBytes(StandardCharsets.UTF_8));
            return new File(folder, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
