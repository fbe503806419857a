package cachekey;

/**
 * A cache key that is nothing but its string: two keys with the same string name the same entry,
 * so the staging area finds an image by an equal key, not only by the same object.
 */
public final class SimpleCacheKey extends CacheKey {

    public SimpleCacheKey(String keyString) {
        super(keyString);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SimpleCacheKey && keyString.equals(((SimpleCacheKey) other).keyString);
    }

    @Override
    public int hashCode() {
        return keyString.hashCode();
    }

    @Override
    public String toString() {
        return keyString;
    }
}
