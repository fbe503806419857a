/*
 * Wraps the platform BackEvent constructor and its four getters behind one shared singleton, so
 * back-gesture events (touch position, progress, swipe edge) are built and read through a single
 * object.
 */
package androidx.activity;

import android.window.BackEvent;

public final class BackEventHelper {
    public static final BackEventHelper instance = new BackEventHelper();

    /**
     * Arguments pass straight through to the BackEvent constructor in the same order.
     */
    public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float readProgress(BackEvent backEvent) {
        return backEvent.getProgress();
    }

    public final int readSwipeEdge(BackEvent backEvent) {
        return backEvent.getSwipeEdge();
    }

    public final float readTouchX(BackEvent backEvent) {
        return backEvent.getTouchX();
    }

    public final float readTouchY(BackEvent backEvent) {
        return backEvent.getTouchY();
    }
}
