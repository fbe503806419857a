package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.EventContext;
import transport.EventRecord;

/**
 * Holds the events waiting for upload, per backend name. Work that reads and writes it as one step
 * runs inside runCriticalSection, under the store's lock.
 */
public final class EventStore {
    public final Map<String, List<EventRecord>> pending = new HashMap<>();

    public synchronized void runCriticalSection(Runnable task) {
        task.run();
    }

    public synchronized void persist(EventContext context, EventRecord record) {
        pending.computeIfAbsent(context.backendName, name -> new ArrayList<>()).add(record);
    }
}
