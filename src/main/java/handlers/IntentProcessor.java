package handlers;

import android.content.Intent;

/**
 * Handles one intent off the main thread; TaskRunnable kind 2 finishes the waiting completion
 * source after it.
 */
public interface IntentProcessor {
    void process(Intent intent);
}
