package intents;

import android.content.Intent;

/** Receives an intent handed over from another thread. */
public interface IntentHandler {
    void handle(Intent intent);
}
