package loader;

/** Hears how loading the emoji font metadata ended. */
public interface LoaderCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable error);
}
