// Stand-in for AndroidX's Lifecycle (with its registry's handleLifecycleEvent): the state an
// owner is in, moved by lifecycle events.
package androidx.lifecycle;

public class Lifecycle {
    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

    public enum Event {
        ON_CREATE(State.CREATED), ON_START(State.STARTED), ON_RESUME(State.RESUMED),
        ON_PAUSE(State.STARTED), ON_STOP(State.CREATED), ON_DESTROY(State.DESTROYED);

        /** The state an owner is in right after this event. */
        public final State target;

        Event(State target) {
            this.target = target;
        }
    }

    public State state = State.INITIALIZED;

    public void handleLifecycleEvent(Event event) {
        state = event.target;
    }
}
