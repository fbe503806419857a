/*
 * Layout-change listener with two behaviours chosen by kind. Kind 0 treats the target as a
 * CarouselLayoutManager and, when the view's width or height differs from before, posts a
 * DispatchRunnable for it onto the view's message queue. Any other kind treats the target as an
 * ItemView: it fits the indicator to the icon's drawing rect and, in sizing mode 1 with
 * wrap-content width, widens the title view and raises its height so it is at least the laid-out
 * size including the content view's margins.
 */
package app.carousel;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.carousel.CarouselLayoutManager;

import dispatch.DispatchRunnable;
import items.ItemView;

/**
 * Listener que reage a mudanças de layout.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final Object target;

    public final int kind;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: {
                var carousel = (CarouselLayoutManager) target;

                // Only size counts; a pure move such as 0..300 becoming 50..350 keeps width 300
                // and posts nothing.
                var widthChanged = (right - left) != (oldRight - oldLeft);
                var heightChanged = (bottom - top) != (oldBottom - oldTop);
                if (widthChanged || heightChanged) {
                    view.post(new DispatchRunnable(7, carousel));
                }

                return;
            }

            default: {
                // Every kind other than 0 requires an ItemView target; any other object fails this
                // cast.
                ItemView itemView = (ItemView) target;
                View titleView = itemView.titleView;
                View iconView = itemView.iconView;
                // update the indicator bounds only when the icon is visible
                if (iconView.getVisibility() == View.VISIBLE && itemView.indicator != null) {
                    Rect frame = new Rect();
                    // getDrawingRect gives the icon's bounds in its own coordinates, offset only
                    // by its scroll position.
                    iconView.getDrawingRect(frame);
                    itemView.indicator.setBounds(frame);
                    itemView.indicator.updateAnchor(iconView, null);
                }
                FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) itemView.contentView.getLayoutParams();
                // The listened view's size plus the content view's margins: a 200-wide view with 8
                // px margins on each side gives layoutWidth 216.
                int layoutWidth = right - left + rootParams.rightMargin + rootParams.leftMargin;
                int layoutHeight = bottom - top + rootParams.topMargin + rootParams.bottomMargin;
                // Both the width and the height adjustment run only in this mode; the inner
                // widthSpec test repeats this one.
                if (itemView.sizingMode == 1 && itemView.widthSpec == FrameLayout.LayoutParams.WRAP_CONTENT) {
                    boolean needsUpdate = false;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                    // width
                    if (itemView.widthSpec == FrameLayout.LayoutParams.WRAP_CONTENT && titleView.getMeasuredWidth() != layoutWidth) {
                        int maxAllowedWidth = itemView.maxWidth;
                        // width available inside this view, minus the margins on both sides
                        int maxAvailableWidth = itemView.getMeasuredWidth() - itemView.horizontalMargin * 2;
                        // Example: maxWidth 300, measured width 320 and horizontalMargin 16 give
                        // min(300, 288) = 288; max with layoutWidth 216 keeps 288, while a
                        // layoutWidth of 350 would win.
                        params.width = Math.min(maxAllowedWidth, maxAvailableWidth);
                        // never smaller than the measured content width
                        params.width = Math.max(layoutWidth, params.width);
                        // flag to requestLayout()
                        needsUpdate = true;
                    }
                    // height
                    if (titleView.getMeasuredHeight() < layoutHeight) {
                        // Height only grows here; a title already at least layoutHeight tall keeps
                        // its params.
                        params.height = layoutHeight;
                        // flag to requestLayout()
                        needsUpdate = true;
                    }
                    if (needsUpdate) {
                        // Params are applied once even when both width and height changed, which
                        // asks for a new layout of the title view.
                        titleView.setLayoutParams(params);
                    }
                }

                return;
            }
        }
    }
}
