package notifications;

/** An event of a type, with its payload. */
public final class Notification {
    public final String type;
    public final Object payload;

    public Notification(String type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
