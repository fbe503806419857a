package notifications;

/** Subscriber to notifications, called on the executor it subscribed with. */
public interface NotificationHandler {
    void handle(Notification notification);
}
