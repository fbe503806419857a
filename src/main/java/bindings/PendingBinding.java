package bindings;

/** Marks a consumer that waits for a provider's first value; the provider only checks one is there. */
public interface PendingBinding {
}
