package hoststate;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** What is known of the React host: readiness, current context, and the entries per key. */
public final class ReactHostState {
    /** The entry in each key's slot; guarded by itself, as is {@link #pending}. */
    public final Map<String, PendingEntry> entries = new HashMap<>();
    /** Entries that found no free slot, oldest first. */
    public final List<PendingEntry> pending = new ArrayList<>();
    public final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean ready;
    public volatile ReactContext context;

    /** Puts the entry in its key's slot only when the entry there has finished. */
    public boolean tryReplace(PendingEntry entry) {
        synchronized (entries) {
            PendingEntry current = entries.get(entry.key);
            if (current == null || !current.finished) {
                return false;
            }
            entries.put(entry.key, entry);
            return true;
        }
    }

    public void notifyChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
