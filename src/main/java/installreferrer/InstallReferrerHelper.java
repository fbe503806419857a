package installreferrer;

/**
 * Reaches the Play install referrer library through reflection, so the app runs without it:
 * both classes stay null when it is absent and the connection attempt is only logged.
 */
public final class InstallReferrerHelper {
    public static Class clientClass = load("com.android.installreferrer.api.InstallReferrerClient");
    public static Class listenerClass = load("com.android.installreferrer.api.InstallReferrerStateListener");

    public Object client;
    public Object listener;
    /** The referrer string, once the connection has answered. */
    public volatile String referrer;

    private static Class load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
