package popup;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import app.audio.TouchInterceptListener;

/**
 * A list popup whose touches pass through TouchInterceptListener kind 1: a press held inside the
 * showing popup runs popupRunnable.
 */
public final class ListPopup {
    public final PopupWindow popup;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PopupRunnable popupRunnable;

    public ListPopup(PopupWindow popup) {
        this.popup = popup;
        this.popupRunnable = new PopupRunnable(this);
        popup.setTouchInterceptor(new TouchInterceptListener(1, this));
    }
}
