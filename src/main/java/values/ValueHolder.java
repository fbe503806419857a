package values;

/** Gives a value when asked, which may be made on first request. */
public interface ValueHolder {
    Object get();
}
