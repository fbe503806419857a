package events;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands keyed values to every registered listener. */
public final class EventDispatcher {
    public interface Listener {
        void onEvent(int key, Object value);
    }

    /** Registered by add(); safe to change while a dispatch runs on another thread. */
    public static final class Listeners extends CopyOnWriteArrayList<Listener> {
        public void dispatch(int key, Object value) {
            for (Listener listener : this) listener.onEvent(key, value);
        }
    }

    public final Listeners listeners = new Listeners();
}
