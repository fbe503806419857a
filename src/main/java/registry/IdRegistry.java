package registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids from counter and keeps the entries by id, in the order they were registered.
 * TaskRunnable kind 5 takes the id and registers under this object's monitor.
 */
public final class IdRegistry {
    public final AtomicInteger counter = new AtomicInteger();
    public final Map<Integer, RegistryEntry> entries = new LinkedHashMap<>();

    public synchronized void register(RegistryEntry entry, int id) {
        entries.put(id, entry);
    }
}
