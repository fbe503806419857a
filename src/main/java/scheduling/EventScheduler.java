package scheduling;

import java.util.Map;
import java.util.logging.Logger;

import backends.TransportBackend;
import store.EventStore;

/**
 * What TaskRunnable kind 4 needs to schedule an event: the backends by name, and the store whose
 * lock guards each write.
 */
public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());

    public final Map<String, TransportBackend> backendRegistry;
    public final EventStore guard;

    public EventScheduler(Map<String, TransportBackend> backendRegistry, EventStore guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
