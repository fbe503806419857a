package transport;

/** Where an event goes: the name of the transport backend that uploads it. */
public final class EventContext {
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
