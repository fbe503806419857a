package uploader;

import java.util.HashMap;
import java.util.Map;

import backends.TransportBackend;
import transport.EventRecord;

/**
 * A backend that stamps each event with its own metadata (device, SDK and the like) before the
 * event is stored; the event's own entries win over the backend's.
 */
public final class EventBackend implements TransportBackend {
    public final Map<String, String> metadata;

    public EventBackend(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public EventRecord decorate(EventRecord record) {
        Map<String, String> merged = new HashMap<>(metadata);
        merged.putAll(record.metadata);
        return new EventRecord(record.name, record.payload, merged);
    }
}
