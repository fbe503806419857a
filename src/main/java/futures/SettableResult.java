package futures;

/** A result that background work settles once, with a value or an exception. */
public interface SettableResult {
    boolean complete(Object value);

    boolean fail(Exception exception);
}
