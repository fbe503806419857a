package callbacks;

/** Receives the value of a background call, or what went wrong while getting it. */
public interface ResultCallback {
    void onResult(Object value);

    void onError(Exception exception);
}
