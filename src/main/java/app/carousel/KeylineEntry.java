package app.carousel;

/** One keyline of a carousel: where it sits along the scroll axis and the item size there. */
public final class KeylineEntry {
    public final float offset;
    public final float itemSize;

    public KeylineEntry(float offset, float itemSize) {
        this.offset = offset;
        this.itemSize = itemSize;
    }
}
