package logging;

import android.util.Log;

/**
 * Logcat lines of the install-referrer setup, under one tag.
 */
public final class ReferrerLog {
    public static final String TAG = "InstallReferrer";

    private ReferrerLog() {
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
