package transport;

import java.util.Map;

/** One event to upload: its name, its encoded payload and the metadata backends add to it. */
public final class EventRecord {
    public final String name;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public EventRecord(String name, byte[] payload, Map<String, String> metadata) {
        this.name = name;
        this.payload = payload;
        this.metadata = metadata;
    }
}
