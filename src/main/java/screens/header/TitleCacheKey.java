/*
 * A value key built from a font size and an empty-title flag; equals and hashCode both use exactly
 * these two fields.
 */
package screens.header;

public final class TitleCacheKey {
    public final int fontSize;
    public final boolean isTitleEmpty;

    public TitleCacheKey(int fontSize, boolean isTitleEmpty) {
        this.fontSize = fontSize;
        this.isTitleEmpty = isTitleEmpty;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TitleCacheKey)) return false;
        final TitleCacheKey o = (TitleCacheKey) other;
        return this.fontSize == o.fontSize && this.isTitleEmpty == o.isTitleEmpty;
    }

    @Override
    public final int hashCode() {
        // Uses Boolean.hashCode values 1231 and 1237, so fontSize 17 with an empty title gives 17
        // * 31 + 1231 = 1758.
        return Boolean.hashCode(this.isTitleEmpty) + (Integer.hashCode(this.fontSize) * 31);
    }

    @Override
    public final String toString() {
        return "CacheKey(fontSize=" + this.fontSize + ", isTitleEmpty=" + this.isTitleEmpty + ")";
    }
}
