package tasks;

import android.view.View;

import app.audio.WebViewContainer;

import runtime.NoMatchingBranchException;

/**
 * Kind 11 measures and lays out the container again at its current size. React lays out only its
 * own views, so without this a finished page keeps the WebView's old (often zero) size.
 */
public final class ViewTask implements Runnable {
    public final int kind;
    public final Object target;

    public ViewTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                WebViewContainer host = (WebViewContainer) target;
                // Without it, measure skips a container whose size has not changed.
                host.forceLayout();
                host.measure(View.MeasureSpec.makeMeasureSpec(host.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(host.getHeight(), View.MeasureSpec.EXACTLY));
                host.layout(host.getLeft(), host.getTop(), host.getRight(), host.getBottom());
                return;
            }
            default:
                throw new NoMatchingBranchException();
        }
    }
}
