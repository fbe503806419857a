/*
 * Smooth scroller with two behaviours chosen by constructor. The carousel constructor sets mode 0,
 * which reports no scroll vector and zero distance to make a view visible, with the base speed.
 * The context-only constructor sets mode 1, which keeps the base vector and distance logic but
 * scrolls at 100 ms per inch.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import recycler.LinearScroller;

public final class CarouselSmoothScroller extends LinearScroller {
    public final int mode;

    public CarouselSmoothScroller(Context context) {
        super(context);
        mode = 1;
    }

    /**
     * The carousel argument is not stored; only mode differs from the other constructor.
     */
    public CarouselSmoothScroller(CarouselLayoutManager carousel, Context context) {
        super(context);
        mode = 0;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        switch (mode) {
            case 0: {
                return null;
            }

            default: {
                return super.computeScrollVectorForPosition(targetPosition);
            }
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (mode) {
            // Example: at 420 dpi this returns about 0.238 ms per pixel, so 420 pixels take 100
            // ms.
            case 1: {
                // 100 ms per inch, converted to time per pixel
                return 100.0F / displayMetrics.densityDpi;
            }

            default: {
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        }
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        switch (mode) {
            case 0: {
                return 0;
            }

            default: {
                return super.calculateDxToMakeVisible(view, snapPreference);
            }
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        switch (mode) {
            case 0: {
                return 0;
            }

            default: {
                return super.calculateDyToMakeVisible(view, snapPreference);
            }
        }
    }
}
