// Stand-in for Material's CarouselLayoutManager: a layout manager scrolling along one axis, with
// its orientation helper (q), its axis (C0(): horizontal) and its direction (D0(): right to left).
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.OrientationHelper;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public final OrientationHelper q;

    public CarouselLayoutManager(int orientation) {
        q = new OrientationHelper(this, orientation);
    }

    public boolean C0() {
        return q.mode == HORIZONTAL;
    }

    public boolean D0() {
        return recyclerView != null && recyclerView.getLayoutDirection() == RecyclerView.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return C0();
    }

    @Override
    public boolean canScrollVertically() {
        return !C0();
    }
}
