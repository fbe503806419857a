package suppliers;

/** Produces a value, possibly by blocking work. */
public interface ValueSupplier {
    Object get() throws Exception;
}
