package popup;

import android.widget.PopupWindow;

/**
 * Runs after a held press in the list: the user is working in the list, not typing, so the popup
 * stops making room for the keyboard and is shown again at its full size.
 */
public final class PopupRunnable implements Runnable {
    public final ListPopup listPopup;

    public PopupRunnable(ListPopup listPopup) {
        this.listPopup = listPopup;
    }

    @Override
    public void run() {
        PopupWindow popup = listPopup.popup;
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.update();
    }
}
