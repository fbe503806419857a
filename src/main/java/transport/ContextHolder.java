package transport;

import android.content.Context;

/** Carries the application context to work that runs later, off the caller's thread. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
