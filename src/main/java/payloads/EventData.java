package payloads;

/** A named event and the data it carries. */
public final class EventData {
    public final String name;
    public final Object data;

    public EventData(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
