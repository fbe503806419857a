package image;

import references.SharedReference;

/**
 * An encoded image. It takes its own hold on the buffer, so whoever built it from a reference may
 * close that reference at once; close() gives this image's hold back.
 */
public final class ImageData {
    public final SharedReference reference;

    public ImageData(SharedReference reference) {
        this.reference = reference.copy();
    }

    public void close() {
        reference.close();
    }
}
