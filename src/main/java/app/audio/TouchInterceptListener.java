package app.audio;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import popup.ListPopup;
import popup.PopupRunnable;

public final class TouchInterceptListener implements View.OnTouchListener {
  public final Object target;

  public final int kind;

  public TouchInterceptListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent ev) {
    // kind 0 means the target is a WebViewContainer. Any other value means a ListPopup.
    switch (kind) {
      case 0: {
        // pede aos pais que não interceptem os toques do WebView (evita ScrollView
        // externo “roubar” os toques)
        try {
          ((WebViewContainer) target).webView.requestDisallowInterceptTouchEvent(true);
        } catch (Exception ignore) {
        }

        // Returning false lets the WebView still handle its own scrolling and taps.
        return false; // não consome o evento
      }

      default: {
        PopupRunnable runnable = ((ListPopup) target).popupRunnable;
        Handler handler = ((ListPopup) target).handler;

        // obtain a reference to the actual popup view
        PopupWindow popupView = ((ListPopup) target).popup;

        int action = ev.getAction();
        // Coordinates are relative to v and are checked against the popup's width and height.
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();

        // checks whether a press landed inside the showing popup
        if ((action == MotionEvent.ACTION_DOWN) && (popupView != null) && popupView.isShowing() && (touchX >= 0) && (touchX < popupView.getWidth()) && (touchY >= 0) && (touchY < popupView.getHeight())) {
          // post the runnable with a 250 ms delay
          handler.postDelayed(runnable, 250);
        } else if (action == MotionEvent.ACTION_UP) {
          // the finger was lifted: cancel the pending runnable
          handler.removeCallbacks(runnable);
        }

        // E.g. a hold under 250 ms is cancelled on ACTION_UP. A longer hold runs the runnable.
        return false;
      }
    }
  }
}
