package bindings;

import values.ValueHolder;

/** A consumer that waits for a provider's first value, and is given it once. */
public interface PendingBinding {
    void provide(ValueHolder value);
}
