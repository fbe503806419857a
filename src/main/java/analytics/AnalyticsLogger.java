package analytics;

import android.content.Context;

/** Logs events and user properties for a context (the work itself runs in TaskCallable 2 and 3). */
public final class AnalyticsLogger {
    public final Context context;

    public AnalyticsLogger(Context context) {
        this.context = context;
    }
}
