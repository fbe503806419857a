package providers;

import bindings.PendingBinding;

/** Receives its value once; until then a binding waits for it. */
public final class SingleProvider {
    /** The value before one is provided. */
    public static final Object UNSET = new Object();

    public Object value = UNSET;
    public PendingBinding pending;

    public SingleProvider(PendingBinding pending) {
        this.pending = pending;
    }
}
