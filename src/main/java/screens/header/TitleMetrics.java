/*
 * Pairs a title cache key with a scale; DEFAULT uses fontSize Integer.MIN_VALUE, not-empty and
 * scale 0.
 */
package screens.header;

public final class TitleMetrics {
    public static final TitleMetrics DEFAULT = new TitleMetrics(new TitleCacheKey(Integer.MIN_VALUE, false), 0.0f);
    public final TitleCacheKey key;
    public final float scale;

    public TitleMetrics(TitleCacheKey key, float scale) {
        this.key = key;
        this.scale = scale;
    }
}
