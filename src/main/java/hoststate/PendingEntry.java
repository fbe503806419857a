package hoststate;

/** Work registered under a key; a finished entry may give its slot to a newer one. */
public final class PendingEntry {
    public final String key;
    public final Object value;
    public volatile boolean finished;

    public PendingEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
