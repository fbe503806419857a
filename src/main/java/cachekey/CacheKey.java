package cachekey;

/**
 * Names one entry of the image cache. The disk cache derives the entry's file name from
 * keyString.
 */
public abstract class CacheKey {
    public final String keyString;

    protected CacheKey(String keyString) {
        this.keyString = keyString;
    }
}
